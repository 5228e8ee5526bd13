/*
 * Runs the tools screen, where the user picks a filter, frame, effect and music track over a
 * preview player, and then either hands the untouched source to the completion screen or sends a
 * FilterEffect processing request. Filter and frame listeners call checkInApp, which pushes
 * deferred actions into a debounced subject whose subscriber runs them and clears lockDone.
 * lockDone blocks the done action while an unpurchased item is selected. updatePurchases, called
 * on every resume, resets the lock and refreshes the tool lists. The subject subscription is made
 * in onCreateView, before onViewCreated wires the listeners that feed it.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.tbruyelle.rxpermissions2.RxPermissions

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.extensions.addContent
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import editor.video.motion.fast.slow.view.widget.sub.MusicPathStateView

import io.reactivex.internal.operators.observable.withSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_tools.view.*

@Title(R.string.title_tools)
@Layout(R.layout.fragment_tools)
@Back
class ToolsFragment : BaseEditFragment {

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    // Deferred UI actions from selections; because of the 500 ms debounce only the last one pushed
    // within the window runs, so a redirect queued for a locked item is dropped if a free item is
    // picked right after.
    private val inAppSubject = PublishSubject.create<() -> Unit>()
    // True while a locked filter or frame is selected; the done menu item then does nothing.
    private var lockDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // activity!! throws if the fragment is not attached.
        setRxPermissions(RxPermissions(activity!!))

        App.appComponent.inject(this)

        subscribe(inAppSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .withSchedulers()
                .subscribe({
                    // After any queued action runs, or after an error, the lock is cleared; the
                    // redirect action itself resets the selections to NONE first.
                    it.invoke()
                    lockDone = false
                }, {
                    lockDone = false
                    it.printStackTrace()
                }))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(android.R.color.black)
        requireView().player.setUri(getInfo()!!.source!!)
        requireView().player.setFilter(requireView().toolsFilters.filter)
        requireView().toolsFilters.setFilterListener {
            // checkInApp returns false for an unavailable item, so the lock is set; an available
            // or free pick pushes an empty action that supersedes any pending redirect.
            if (!checkInApp(it.inApp)) {
                lockDone = true
            } else {
                inAppSubject.onNext {}
                lockDone = false
            }
            requireView().player.setFilter(it)
        }

        requireView().framePreview.setUri(getInfo()!!.source)
        requireView().toolsFrames.setFrameListener {
            // Same rule as the filter listener, written with run on the Boolean: true queues an
            // empty action and unlocks, false locks.
            lockDone = checkInApp(it.inApp).run {
                if (this) inAppSubject.onNext {}
                !this
            }
            requireView().framePreview.setFrame(it)
        }

        requireView().toolsMusic.attach(
                requireView().player.player,
                requireView().rangeBar,
                this::openTestMusic
        )

        requireView().toolsEffects.attach(
                requireView().player.player,
                requireView().rangeBarEffect
        )
        // Some effects only show a blocking notice; the selection itself is not changed here.
        requireView().toolsEffects.setEffectListener {
            when (it) {
                Effect.ANAGLYPH,
                Effect.SLOW,
                Effect.FAST,
                Effect.REVERSE -> effectWarning("${getString(R.string.edit_warning)}")

                Effect.MIRROR_VERTICAL -> effectWarning(getString(R.string.effect_warning_mirror_vertically))
                Effect.MIRROR_HORIZONTAL -> effectWarning(getString(R.string.effect_warning_mirror_horizontally))
                else -> Unit
            }
        }

        // Only the range bar of the active tab has draggable edges.
        requireView().tools.setSelectedListener {
            requireView().rangeBar.setEnableEdges(it == R.id.toolsMusic)
            requireView().rangeBarEffect.setEnableEdges(it == R.id.toolsEffects)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().toolsMusic.detach()
    }

    override fun onResume() {
        super.onResume()
        updatePurchases()
    }

    // Passed to toolsMusic as a callback; selects a fixed file path on the music view.
    fun openTestMusic() {
        val path = Uri.parse("/storage/emulated/0/Music/Imagine_Dragons_-_Thunder.mp3")
        requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music).select(path)
    }

    override fun onPause() {
        super.onPause()
        // Both the video player and its separate audio player are paused, so music does not keep
        // playing in the background.
        requireView().player.player.pause()
        requireView().player.player.audioPlayer.pause()
    }

    /** Обновить эффекты, фильтры и кадр*/
    override fun updatePurchases() {
        super.updatePurchases()
        // Purchases may have changed, for example after returning from the purchase screen, so the
        // lock is dropped and each tool list re-reads availability.
        lockDone = false
        requireView().toolsFilters.updatePurchases()
        requireView().toolsFrames.updatePurchases()
        requireView().toolsEffects.updatePurchases()
    }

    // A null inApp means the item is free and always passes; an unavailable one queues a reset to
    // NONE plus a redirect to the purchase screen, and returns false.
    private fun checkInApp(inApp: InApp?): Boolean {
        if (inApp == null) return true
        else {
            if (!purchaseRepository.isAvailable(inApp)) {
                inAppSubject.onNext {
                    requireView().player.setFilter(Filter.NONE)
                    requireView().framePreview.setFrame(Frame.NONE)
                    requireView().toolsFrames.filterAdapter.selectKey(Frame.NONE.name)
                    requireView().toolsFilters.filterAdapter.selectKey(Filter.NONE.name)
                    // The purchase screen receives the current info with the required inApp
                    // attached.
                    router!!.openInApp(info!!.copy(inApp = inApp), true)
                }
                return false
            } else {
                return true
            }
        }
    }

    // Unsubscribes the push topics for the chosen tools, then initialises the effect topic with
    // StopMotion when tempEffect is StopMotion, otherwise with info.effect.
    private fun resolvePushThemes(filter: Filter, frame: Frame, effect: Effect) {
        App.appComponent.pushManager().topicToolsUnsubscribe(filter, frame, effect)

        if (info!!.tempEffect == ActionType.StopMotion){
            App.appComponent.pushManager().initEffect(ActionType.StopMotion)
        }else {
            App.appComponent.pushManager().initEffect(info!!.effect)
        }

    }

    // Non-cancelable dialog; only the OK button closes it.
    private fun effectWarning(message: String){
        AlertDialog.Builder(requireContext()).apply {
            setMessage(message)
            setCancelable(false)
            setPositiveButton(android.R.string.ok
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        }.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_tools, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_done -> {
                // While locked the item is still consumed by returning true, so nothing else
                // handles it.
                if (!lockDone){
                    withStoragePermission { openFilterEffectProcessing() }
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun openFilterEffectProcessing(){
        // A null key falls back to NONE, and a name that does not match an enum constant also
        // yields NONE; for the filter any exception is caught, for effect and frame only
        // IllegalArgumentException.
        val filter = try {
            Filter.valueOf(requireView().toolsFilters.key() ?: Filter.NONE.name)
        } catch (e: Exception) {
            Filter.NONE
        }
        Tracker.filter(filter)

        val effect = try {
            Effect.valueOf(requireView().toolsEffects.key() ?: Effect.NONE.name)
        } catch (e: IllegalArgumentException) {
            Effect.NONE
        }
        Tracker.effect(effect)

        val frame = try {
            Frame.valueOf(requireView().toolsFrames.key() ?: Frame.NONE.name)
        } catch (e: IllegalArgumentException) {
            Frame.NONE
        }
        Tracker.frame(frame)

        resolvePushThemes(filter, frame, effect)

        val context = requireContext()
        val source = info!!.source!!
        val rotation = Media.rotation(context, source)
        val framerate = Media.framerate(context, source)
        val width = Media.width(context, source)
        val height = Media.height(context, source)
        // Metadata rotation wins; otherwise a portrait size counts as 90, e.g. rotation 0 with
        // 720x1280 gives rotate 90.
        val rotate = when {
            rotation != 0 -> rotation
            height > width -> 90
            else -> 0
        }
        // Unrotated or upside-down video gets fit 0; a turned video gets 1, or 2 when square, so
        // 720x1280 gives 1.
        val fit = when (rotate) {
            0, 180 -> 0
            else -> if (height == width) 2 else 1
        }
        // Without any tool applied, sound kept and no music the source goes straight to the result
        if (frame == Frame.NONE && effect == Effect.NONE && filter == Filter.NONE && requireView().sound.isChecked && requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music).path == null) {

            // The source is registered as content and opened as the result directly, skipping
            // processing.
            addContent(this, info!!.source!!)
            router?.openCompleted(
                    info!!.copy(result = info!!.source),
                    true)

        } else router?.openProcessing(
                info!!.copy(
                        type = ActionType.FilterEffect,
                        source = info!!.source,
                        leftApplyEffect = requireView().player.player.leftApplyEffect,
                        rightApplyEffect = requireView().player.player.rightApplyEffect,
                        quality = Quality.HIGH,
                        muteVideo = !requireView().sound.isChecked,
                        musicPath = requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music).path,
                        leftApplyAudio = requireView().player.player.leftApplyAudio,
                        rightApplyAudio = requireView().player.player.rightApplyAudio,
                        audioOffset = requireView().player.player.audioOffset,
                        filter = filter,
                        frame = frame,
                        effect = effect,
                        fps = framerate,
                        fit = fit
                ), true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1022 returns a chosen music file; data!! throws if the result carries no
        // intent.
        if (Activity.RESULT_OK == resultCode && 1022 == requestCode) {
            requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music).select(data!!.data)
        }
    }
}

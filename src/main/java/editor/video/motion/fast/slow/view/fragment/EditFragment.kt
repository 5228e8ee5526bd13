/*
 * Shows the chosen video in a player for a speed edit and, from the Next menu item, passes the
 * edited settings on to processing or tools. onViewCreated loads the source into the player and
 * sets its action, and may show an indefinite warning snackbar that the player's seek listener
 * dismisses. On Next, the effect and speed are tracked. openQuality then either starts processing
 * straight away for Reverse at high quality, or copies info with the trimmed range and speed and
 * asks for a quality in a dialog. Most steps read info through !!, so a null info throws.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import editor.video.motion.fast.slow.view.widget.BasePlayerView
import editor.video.motion.fast.slow.view.widget.SpeedSeekBar

import kotlinx.android.synthetic.main.fragment_edit.*
import kotlinx.android.synthetic.main.fragment_edit.view.*

import mmd.kit.core.Dev

@Layout(R.layout.fragment_edit)
@Back
@Title(R.string.title_speed)
class EditFragment : BaseEditFragment {

    /**
     * Holds the warning from showEditWarning so the seek listener can dismiss it; the listener
     * then sets it to null, so later seeks only hit a no-op safe call.
     */
    var snackbar: Snackbar? = null

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the Next item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The cast gives the argument the static type BaseEditFragment, so the call resolves to
        // the inject overload for that type.
        App.appComponent.inject(this as BaseEditFragment)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(android.R.color.black)
        view!!.player.let {
            it.setUri(info!!.source!!)
            // Stop motion wins if either tempEffect or effect is StopMotion; otherwise the player
            // gets effect as it stands.
            if (info!!.tempEffect == ActionType.StopMotion || info!!.effect == ActionType.StopMotion) {
                view.player.setAction(ActionType.StopMotion)
            } else {
                view.player.setAction(info!!.effect)
            }
        }
        // The listener and the snackbar are set up only when this preferences call returns true.
        if (App.appComponent.appPreferences().isNeedToShowWarningAndIncrement()) {
            // the warning goes away as soon as the user moves the seek bar
            view!!.player.setChangeSeekListener {
                Dev.e("change")
                snackbar?.dismiss()
                snackbar = null
            }
            showEditWarning()
        }
        showTutorial("speed")
    }

    override fun onResume() {
        super.onResume()
        // The safe calls make this a no-op when the view is gone or holds no view with id
        // playerView; onPause below mirrors it.
        view?.findViewById<BasePlayerView>(R.id.playerView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<BasePlayerView>(R.id.playerView)?.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_next -> {
                val effect = info!!.effect

                // The speed is read from the seek bar inside the player at the moment Next is
                // tapped, before the next screen opens.
                Tracker.applyEffect(effect, player.findViewById<SpeedSeekBar>(R.id.speedSeekBar).statisticSpeed)

                openQuality()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Slow and Fast get their own titles; every other effect, Reverse included, gets an empty
     * string.
     */
    override fun getTitle(): String? {
        val effect = info!!.effect
        return when (effect) {
            ActionType.Slow -> getString(R.string.title_slow_down)
            ActionType.Fast -> getString(R.string.title_speed_up)
            else -> ""
        }
    }

    // ----------------------------------------------------------------------
    // private methods
    // ----------------------------------------------------------------------

    private fun openQuality() {
        // Reverse skips the quality dialog and goes to processing at Quality.HIGH; every other
        // effect gets the dialog.
        when (info!!.effect) {
            ActionType.Reverse -> {
                // keeps the current values except the sixteenth field, which is reset to false
                router?.openProcessing(info!!.let {
                    it.copy(it.component1(), it.component2(), it.component3(), it.source, it.component5(),
                            it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                            it.component11(), it.component12(), it.component13(), it.component14(), it.component15(),
                            false, quality = Quality.HIGH)
                }, true)
            }
            else -> showQualityDialog()
        }
    }

    private fun showQualityDialog() {
        val padding = resources.getDimensionPixelOffset(R.dimen.normal)
        // The range and speed are captured now, so the dialog acts on the values from when Next
        // was tapped, not on later changes.
        val router = router
        val startPosition = player.startPosition
        val endPosition = player.endPosition
        val editSpeed = player.findViewById<SpeedSeekBar>(R.id.speedSeekBar).editSpeed
        // Stop motion with an unchanged speed skips processing. For example, tempEffect StopMotion
        // and editSpeed 1F open tools with info as is, while editSpeed 2F falls through to the
        // dialog.
        if (info!!.tempEffect == ActionType.StopMotion && editSpeed == 1F) {
            router?.openTools(info!!, false)
            return
        }
        // keeps the current values except the trimmed range, the speed and the sixteenth field, which is reset to false
        val data = info!!.let {
            it.copy(it.component1(), it.component2(), it.component3(), it.source, it.component5(),
                    it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    startPosition, endPosition, it.component13(), it.component14(), it.component15(),
                    false, editSpeed = editSpeed)
        }
        // data is built once. Each choice copies it with only the quality changed, so the shared
        // copy is never changed.
        DialogPlus.newDialog(activity)
                .setContentHolder(ViewHolder(R.layout.layout_quality))
                .setOnClickListener { dialog, view ->
                    val quality = when (view.id) {
                        R.id.high -> Quality.HIGH
                        R.id.medium -> Quality.MEDIUM
                        R.id.low -> Quality.LOW
                        else -> null
                    }
                    // Taps on views other than the three quality buttons give null here and leave
                    // the dialog open.
                    if (quality != null) {
                        Tracker.quality(quality)
                        router?.openProcessing(data.copy(quality = quality), true)
                        dialog.dismiss()
                    }
                }
                .setPadding(padding, padding, padding, padding)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setExpanded(true)
                .create().show()
    }

    private fun showEditWarning() {
        // LENGTH_INDEFINITE keeps the snackbar up until the OK action or the seek listener
        // dismisses it.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.edit_warning), Snackbar.LENGTH_INDEFINITE)
        // the action only closes the snackbar
        snackbar?.setAction(android.R.string.ok, {
        })
        snackbar?.show()
    }

}

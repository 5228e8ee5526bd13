/*
 * Merge screen for editing a SourceComposite of video segments through an UndoManager. Each edit
 * (swap, remove or split) builds a new composite and appends it with a seek time. The current-step
 * observable then pushes that source into the player and the seek view. Position callbacks from
 * the player's positionController keep the seek view and time label in step, while drags on the
 * seek view pause the player and seek it. The undo manager and play position go into the saved
 * bundle and are read back in onArgumentsRestored, which looks up views with non-null assertions
 * and so needs the view to exist.
 */
package com.lordevio.ui.merge

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.SeekListener
import app.annotation.Screen
import app.annotation.LayoutRes
import app.annotation.TitleRes
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.edit.player.UndoManager
import com.lordevio.ui.main.MainBaseFragment
import com.google.android.material.button.MaterialButton
import editor.video.motion.fast.slow.R
import app.editor.util.TimeFormatter
import app.edit.player.VolumeHandler as PositionController
import app.util.ViewUtils

@Screen
@LayoutRes(layout = R.layout.fragment_merge)
@TitleRes(title = R.string.main_merge)
class MergeFragment : MainBaseFragment(), PositionController.VolumeListener {

    /**
     * Null until onArgumentsRestored. The composite getter and every edit handler dereference it
     * with !!, so none of them may run before restoration.
     */
    private var undoManager: UndoManager? = null
    /**
     * Reads the current undo step on each access, so every edit builds on whatever undo or redo
     * last selected.
     */
    private val composite: SourceComposite
        get() = undoManager!!.current.source
    private val tag = "merge"
    /**
     * Holds -1 when no position has been recorded. onPause sets it and saveArguments stores it, so
     * the first restored step can resume there.
     */
    private var playPosition: Long = -1

    override val screenName get() = tag

    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        outState.putParcelable(KEY_UNDO, undoManager)
        outState.putLong(KEY_POSITION, playPosition)
    }

    override fun onArgumentsRestored(bundle: Bundle?) {
        super.onArgumentsRestored(bundle)
        App.pushManager.initStart()
        // Prefers the restored history; otherwise a fresh history starts from the project's
        // composite, which must then be non-null.
        undoManager = bundle?.getParcelable<UndoManager>(KEY_UNDO) ?: UndoManager(project!!.composite!!)
        // Receives the restored bundle so onHistoryStep can apply a saved play position.
        setupViews(bundle)
        bindUndoRedoButtons()
        toggleHints(false)
        view?.findViewById<LazyToolbar>(R.id.toolbar)!!.findViewById<MaterialButton>(R.id.btn_action)!!
            .setOnClickListener { onSaveClick(it) }
    }

    private fun onSaveClick(v: View) {
        // The result is applied only inside runAfterAd's callback, using the step that is current
        // at that moment rather than at click time.
        screenTracker?.runAfterAd {
            undoManager?.let { it -> screenTracker?.applyResult(this, it.current.source) }
        }
    }

    override fun onDestroyView() {
        view?.findViewById<SurfacePlayerView>(R.id.player_view)!!.release()
        super.onDestroyView()
    }

    override fun onPause() {
        val playerView = view?.findViewById<SurfacePlayerView>(R.id.player_view)!!
        playPosition = playerView.player.position
        // Stops position callbacks while paused; onResume adds the listener again.
        playerView.player.positionController.removeListener(this)
        playerView.attachPlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val playerView = view?.findViewById<SurfacePlayerView>(R.id.player_view)!!
        playerView.player.positionController.addListener(this)
        playerView.detachPlayer()
    }

    /**
     * The vol argument is unused. The callback acts as a position tick that moves the seek view
     * and the time label to the player's position, and it does nothing until the player is ready.
     */
    override fun onVolumeChanged(vol: Float) {
        val player = view?.findViewById<SurfacePlayerView>(R.id.player_view)!!.player
        if (!player.isReady) return
        val pos = player.position
        view?.findViewById<MergeSeekView>(R.id.seek_view)!!.seek(pos)
        displayTime(pos)
    }

    private fun setupViews(state: Bundle?) {
        val surfaceView = view?.findViewById<SurfacePlayerView>(R.id.player_view)!!
        surfaceView.let { playerView ->
            playerView.playView = view?.findViewById(R.id.btn_info)
            // Runs once the duration is known and refreshes both the current-time and maximum-time
            // labels.
            playerView.durationListener = {
                displayTime(playerView.player.position)
                view?.findViewById<TextView>(R.id.tv_max_time)!!.text =
                    TimeFormatter.formatDuration(playerView.player.duration)
            }
        }
        // Every emitted step rebinds the player and the seek view. addDisposable keeps the
        // subscription so it can be disposed with the fragment.
        addDisposable(undoManager!!.currentObservable.subscribe {
            onHistoryStep(state, it)
        })
        view?.findViewById<MergeSeekView>(R.id.seek_view)!!.seekListener = object :
            SeekListener {
            // Pausing at drag start keeps playback from moving the position while the user seeks
            // by hand.
            override fun onStartSeek() {
                surfaceView.player.pause()
            }

            override fun onSeek(time: Long) {
                surfaceView.player.seekTo(time)
                displayTime(time)
            }

            override fun onEndSeek() {}
        }
        view?.findViewById<ImageView>(R.id.cut)!!.setOnClickListener {
            onInsertClick(it)
        }
        // The cut button and hints follow the seek view's mode. In frame-adapter mode the cut
        // button fades in with the cut hint; otherwise it is hidden and the delete hint shows.
        view?.findViewById<MergeSeekView>(R.id.seek_view)!!.toggleListener = {
            if (view?.findViewById<MergeSeekView>(R.id.seek_view)!!.isFrameAdapter()) {
                toggleHints(false)
                ViewUtils.fadeIn(view?.findViewById(R.id.cut)!!)
            } else {
                toggleHints(true)
                ViewUtils.hide(view?.findViewById(R.id.cut))
            }
        }
        // Swaps segments i1 and i2 and records the new step at the current seek position, so the
        // view returns to the same time.
        view?.findViewById<MergeSeekView>(R.id.seek_view)!!.moveListener = { i1, i2 ->
            val seekPos = view?.findViewById<MergeSeekView>(R.id.seek_view)!!.positionMs()
            val swapped = composite.swapSegments(i1, i2)
            applyComposite(swapped, seekPos)
        }
        view?.findViewById<MergeSeekView>(R.id.seek_view)!!.removeListener = { i ->
            postDebouncedAction {
                val seekPos = view?.findViewById<MergeSeekView>(R.id.seek_view)!!.positionMs()
                val removed = composite.removeAt(i)
                // Removing the last segment leaves nothing to play, so the screen goes back
                // instead of recording an empty step.
                if (!removed.segments.isEmpty()) {
                    // The recorded seek time is one millisecond past the current position; for
                    // example, 5000 becomes 5001.
                    applyComposite(removed, seekPos + 1)
                } else {
                    screenTracker?.onFragmentBack(this)
                }
            }
        }
        ViewUtils.blink(view?.findViewById(R.id.view_merge_hint_block))
    }

    private fun bindUndoRedoButtons() {
        // The selected state of each button mirrors whether undo or redo is available.
        addDisposable(undoManager!!.canRedoObservable.subscribe(::onCanRedoChanged))
        addDisposable(undoManager!!.canUndoObservable.subscribe(::onCanUndoChanged))
        val redoAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.btn_redo)!!.setOnClickListener {
            postDebouncedAction {
                // When there is nothing to redo, the button shakes instead; undo below works the
                // same way.
                if (undoManager!!.canRedo) undoManager!!.redo()
                else view?.findViewById<AppCompatTextView>(R.id.btn_redo)!!.startAnimation(
                    redoAnim
                )
            }
        }
        val undoAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.btn_undo)!!.setOnClickListener {
            postDebouncedAction {
                if (undoManager!!.canUndo) undoManager!!.undo()
                else view?.findViewById<AppCompatTextView>(R.id.btn_undo)!!.startAnimation(
                    undoAnim
                )
            }
        }
    }

    private fun onCanRedoChanged(canRedo: Boolean) {
        view?.findViewById<AppCompatTextView>(R.id.btn_redo)!!.isSelected = canRedo
    }

    private fun onCanUndoChanged(canUndo: Boolean) {
        view?.findViewById<AppCompatTextView>(R.id.btn_undo)!!.isSelected = canUndo
    }

    private fun onHistoryStep(state: Bundle?, step: UndoManager.Step) {
        if (step.source.segments.isEmpty()) {
            activity?.onBackPressed()
        }
        view?.findViewById<SurfacePlayerView>(R.id.player_view)?.setSource(step.source)
        // Clamps the step's time into the source: positionMs 12000 with totalDuration 9000 gives
        // 9000, and -50 gives 0.
        val ls = Math.max(0L, Math.min(step.positionMs, step.source.totalDuration))
        view?.findViewById<MergeSeekView>(R.id.seek_view)?.updateWithLock(step.source) {
            // A saved play position wins once; otherwise seek to the step's clamped time
            val seekPosition =
                if (state != null) state.getLong(KEY_POSITION, -1L) else -1L
            val player = view?.findViewById<SurfacePlayerView>(R.id.player_view)?.player
            if (seekPosition != -1L) player?.seekTo(seekPosition)
            else player?.seekTo(ls)
            // Once the key is removed, later steps read -1 and fall back to their own clamped
            // time.
            state?.remove(KEY_POSITION)
        }
    }

    private fun onInsertClick(v: View) {
        postDebouncedAction {
            val seekPos = view?.findViewById<MergeSeekView>(R.id.seek_view)!!.positionMs()
            // Splits the composite at the playhead; the same one-millisecond offset as removal is
            // used for the seek time.
            val newComp = composite.splitAt(seekPos)
            applyComposite(newComp, seekPos + 1)
        }
    }

    /**
     * With isCut true the delete hint shows; with false the cut hint shows.
     */
    private fun toggleHints(isCut: Boolean) {
        val hintCut = view?.findViewById<View>(R.id.hintCut)
        val hintDelete = view?.findViewById<View>(R.id.hintDelete)
        if (isCut) {
            ViewUtils.fadeOut(hintCut!!)
            ViewUtils.fadeIn(hintDelete!!)
        } else {
            ViewUtils.fadeIn(hintCut!!)
            ViewUtils.fadeOut(hintDelete!!)
        }
    }

    /**
     * A null composite adds no history step.
     */
    fun applyComposite(composite: SourceComposite?, seekTime: Long) {
        if (composite != null) {
            undoManager!!.append(composite, seekTime)
        }
    }

    private fun displayTime(pos: Long) {
        view?.findViewById<TextView>(R.id.tv_min_time)!!.text = TimeFormatter.formatDuration(pos)
    }

    companion object {
        /**
         * Bundle keys shared by saveArguments and the restore path; changing them loses previously
         * saved state.
         */
        private const val KEY_UNDO = "undo_manager"
        private const val KEY_POSITION = "play_position"
    }
}

/*
 * Trim screen for a video composite, where the user splits at the seek cursor, removes segments
 * and steps through undo and redo. Every edit is appended to the undo manager as a new step, and
 * the subscription to its current step in initPlayer pushes that step's composite into the player,
 * the seek view and the delete hint. onArgumentsRestored must assign the undo manager before it
 * calls initPlayer and bindControls, because both dereference it with !!. The undo manager and the
 * last playback position are saved to the bundle, and the saved position is applied only once.
 */
package com.lordevio.ui.cut

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.SeekListener
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.UndoManager
import com.lordevio.ui.main.MainBaseFragment
import com.google.android.material.button.MaterialButton
import editor.video.motion.fast.slow.R
import app.util.addTo
import android.widget.FrameLayout
import android.widget.TextView
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.cut.widget.CutSeekView
import com.lordevio.ui.edit.player.SurfacePlayerView
import app.editor.util.TimeFormatter
import app.edit.player.VolumeHandler as VolumeController
import app.annotation.LayoutRes
import app.annotation.Screen
import app.annotation.TitleRes
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show

@Screen
@LayoutRes(layout = R.layout.v2_cut_fragment)
@TitleRes(title = R.string.edit_cut_title)
class CutFragment : MainBaseFragment(), VolumeController.VolumeListener {

    private var undoManager: UndoManager? = null

    /**
     * Set in onPause and written to the bundle; -1 means no saved position, so initPlayer falls
     * back to the step's own position.
     */
    private var playPosition = -1L

    override val screenName = "trim"

    /**
     * These getters look the view up again on every access, so they work only while the fragment
     * has a view; requireView throws once it is gone.
     */
    private val webcamPlayer get() = requireView().findViewById<SurfacePlayerView>(R.id.webcamPlayer)!!
    private val seek get() = requireView().findViewById<CutSeekView>(R.id.seek)!!
    private val scrim get() = requireView().findViewById<View>(R.id.scrim)!!
    private val redo get() = requireView().findViewById<View>(R.id.redo)!!
    private val undo get() = requireView().findViewById<View>(R.id.undo)!!
    private val split get() = requireView().findViewById<View>(R.id.split)!!
    private val hintDelete get() = requireView().findViewById<View>(R.id.hintDelete)
    private val time get() = requireView().findViewById<TextView>(R.id.time)!!
    private val timeCurrent get() = requireView().findViewById<TextView>(R.id.timeCurrent)!!
    private val smartBannerContainer get() = requireView().findViewById<FrameLayout>(R.id.smartBannerContainer)!!

    /**
     * Throws if called before onArgumentsRestored has set undoManager.
     */
    private fun currentComposite(): SourceComposite = undoManager!!.current.source

    private fun bindControls() {
        // isSelected tracks whether the action is available, so the button's look follows undo and
        // redo availability.
        undoManager!!.canRedoObservable
            .subscribe { canRedo ->
                redo.isSelected = canRedo
            }.addTo(disposables)
        undoManager!!.canUndoObservable
            .subscribe { canUndo ->
                undo.isSelected = canUndo
            }.addTo(disposables)

        val redoShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        // canRedo is checked when the debounced action runs, not when the click happens; if
        // nothing can be redone, the button shakes instead.
        redo.setOnClickListener {
            postDebouncedAction {
                if (undoManager!!.canRedo) {
                    undoManager!!.redo()
                } else {
                    redo.startAnimation(redoShake)
                }
            }
        }

        val undoShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        undo.setOnClickListener {
            postDebouncedAction {
                if (undoManager!!.canUndo) {
                    undoManager!!.undo()
                } else {
                    undo.startAnimation(undoShake)
                }
            }
        }

    }

    private fun initPlayer(bundle: Bundle?) {
        webcamPlayer.playView = scrim

        // When the player reports its duration, both the position label and the total-time label
        // are refreshed.
        webcamPlayer.durationListener = {
            showTime(webcamPlayer.player.position)

            time.text = TimeFormatter.formatDuration(webcamPlayer.player.duration)
        }

        undoManager!!
            .currentObservable
            .subscribe { currentStep ->
                // Nothing left to cut: leave the screen
                if (currentStep.source.segments.isEmpty()) {
                    activity?.onBackPressed()
                }
                webcamPlayer?.setSource(currentStep.source)
                // Clamps the step's position into the composite, e.g. 12000 with a total of 9000
                // gives 9000, and -5 gives 0.
                val time = currentStep.positionMs.coerceAtMost(currentStep.source.totalDuration)
                    .coerceAtLeast(0)

                // The seek runs inside the seek view's update callback; a restored play_position
                // wins over the step's position.
                seek.updateWithLock(currentStep.source) {

                    val seekTo = bundle?.getLong("play_position", -1) ?: -1L

                    if (seekTo != -1L) {
                        webcamPlayer?.player?.seekTo(seekTo)
                    } else {
                        webcamPlayer?.player?.seekTo(time)
                    }
                    // Removed after first use, so later steps from undo, redo or edits seek to
                    // their own positions.
                    bundle?.remove("play_position")
                }
                updateDeleteHint(currentStep.source)
            }
            .addTo(disposables)

        seek.seekListener = object : SeekListener {
            // Seek moved to a new position
            override fun onSeek(position: Long) {
                webcamPlayer.player.seekTo(position)
                showTime(position)
            }

            // Seek started
            override fun onStartSeek() {
                // Playback is paused while scrubbing, and each onSeek moves the player and the
                // label live.
                webcamPlayer.player.pause()
            }

            override fun onEndSeek() {
            }
        }


        split.setOnClickListener {
            postDebouncedAction {
                val position = seek.positionMs()
                val newComposite = currentComposite().splitAt(position)
                // The new step is stored one millisecond past the split point, e.g. a split at
                // 5000 records 5001.
                applyComposite(newComposite, position + 1)
            }
        }

        seek.removeListener = { item ->
            postDebouncedAction {
                var position = seek.positionMs()
                // Segment under the middle of the removed frame
                val x = (item.offsetStart + (item.offsetEnd - item.offsetStart) / 2f).toInt()
                val time = seek.positionMs(x)
                val segment = currentComposite().getSegmentAt(time)

                // If no segment lies at that time, nothing is removed and no step is added.
                if (segment != null) {
                    // A cursor inside the removed frame moves to its start
                    if (position >= item.startTime && position <= item.endTime) {
                        // Example: start 4000, end 7000, duration 3000, cursor 5000 lies inside,
                        // so it moves to 4000 and the step is stored at 4001; a cursor at 9000
                        // shifts to 6000, one at 2000 stays.
                        position = item.endTime - segment.duration
                    }
                    val newPosition =
                        if (position >= item.endTime) position - segment.duration else position
                    applyComposite(currentComposite().removeSegment(segment), newPosition + 1)
                }
            }
        }
    }

    /**
     * A null composite is ignored; otherwise it becomes a new undo step, and the view refreshes
     * through the currentObservable subscription rather than here.
     */
    fun applyComposite(
        composite: SourceComposite?,
        positionMs: Long
    ) {
        composite?.let {
            undoManager!!.append(it, positionMs)
        }
    }

    private fun updateDeleteHint(composite: SourceComposite) {
        // The hint shows only when at least two segments exist.
        if (composite.segments.size > 1) {
            hintDelete.show()
        } else {
            hintDelete.hide()
        }
    }

    private fun showTime(position: Long) {
        timeCurrent.text = TimeFormatter.formatDuration(position)
    }


    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        //Save undo manager
        outState.putParcelable(KEY_UNDO_MANAGER, undoManager)
        // Stores the position captured in the most recent onPause, or -1 if none was captured.
        outState.putLong("play_position", playPosition)
    }

    override fun onArgumentsRestored(savedState: Bundle?) {
        super.onArgumentsRestored(savedState)

        App.pushManager.initStart()
        // Shows the smart banner if enabled; otherwise the toolbar gets an inset.
        if (App.settingsPrefs.isSmartBannerEnabled) {
            loadBanner(smartBannerContainer)
        } else {
            requireView().findViewById<LazyToolbar>(R.id.toolbar).setInset(true)
        }

        // Restore undo manager or start from the project's composite
        undoManager = savedState?.getParcelable<UndoManager>(KEY_UNDO_MANAGER)
            ?: UndoManager(project!!.composite!!)

        // savedState is passed on so that initPlayer can read the saved play_position.
        initPlayer(savedState)
        bindControls()

        requireView().findViewById<LazyToolbar>(R.id.toolbar).findViewById<MaterialButton>(R.id.left)!!.setOnClickListener(::onDoneClicked)
    }

    override fun onDestroyView() {
        // Uses a nullable lookup rather than the requireView getter, and releases the player
        // before the base class tears the view down.
        view?.findViewById<SurfacePlayerView>(R.id.webcamPlayer)?.release()
        super.onDestroyView()
    }

    override fun onPause() {
        // Records the position for saveArguments and stops position callbacks while the screen is
        // paused.
        playPosition = webcamPlayer.player.position
        webcamPlayer.player.positionController.removeListener(this)
        webcamPlayer.attachPlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment with the position controller, so onVolumeChanged receives
        // position updates while the screen is resumed.
        webcamPlayer.player.positionController.addListener(this)
        webcamPlayer.detachPlayer()
    }

    private fun onDoneClicked(clicked: View) {
        // After the ad finishes, hands the current step's composite to screenTracker as the
        // result.
        screenTracker?.runAfterAd {
            if (undoManager != null) {
                screenTracker?.applyResult(this, undoManager!!.current.source)
            }
        }
    }

    override fun onVolumeChanged(volume: Float) {
        // Acts as the position callback: once the player is ready, the seek view and label are
        // moved to its current position.
        if (webcamPlayer.player.isReady) {
            val position = webcamPlayer.player.position
            seek.seek(position)
            showTime(position)
        }

    }

    companion object {
        private const val KEY_UNDO_MANAGER = "undo_manager"
    }
}

/*
 * Ties a range bar, a progress line, a duration label and a speed seek bar to the inherited
 * player. Positions are fractions of the video, and isFullRange treats 0 to 1 as the whole clip.
 * Thumb drags seek the player and the timeline, and player progress feeds back into the timeline
 * and the chosen speed. setAction decides which controls apply, and in cut mode playback is held
 * inside the range.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.ffmpeg.action.EditAction
import editor.video.motion.fast.slow.view.player.VideoPlayer
import editor.video.motion.fast.slow.view.widget.range.TimeLineRangeView
import kotlinx.android.synthetic.main.widget_lordevio_editor.view.*

open class EditorPlayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : BasePlayerView(context, attributeSet, defStyle), VideoPlayer.PlayerListener {

    private var action: EditAction? = null
    // Set when the end thumb moves, so the next play from a paused state rewinds first.
    private var endChanged = false

    private var endReached = false

    var changeSeekListener: (() -> Unit)? = null

    var speedInRange = 1f

    private fun updateDuration(progress: Float, animate: Boolean) {
        // Length of the selected range: a duration of 10000 with a range of 0.2 to 0.7 gives 5000.
        val delta = (duration * (endPosition - startPosition)).toLong()
        timelineDuration.update(duration, delta, progress, animate)
    }

    // Index 0 is the start thumb, 1 the end thumb, anything else the progress thumb.
    private fun applyRange(index: Int, fromUser: Float) {
        when (index) {
            0 -> {
                // offEdges, set by the Tools and Share actions, freezes both range edges so only
                // the progress thumb seeks.
                if (!rangeBar.offEdges) {
                    startPosition = fromUser
                    seekTo(fromUser)
                }
            }
            1 -> {
                if (!rangeBar.offEdges) {
                    endPosition = fromUser
                    endChanged = true
                    seekTo(fromUser)
                }
            }
            else -> {
                // In cut mode a progress drag seeks only strictly inside the range; on a range of
                // 0.2 to 0.7, values of 0.2 or 0.7 are ignored.
                if (cutMode && !(fromUser > startPosition && fromUser < endPosition)) {
                    return
                }
                seekTo(fromUser)
            }
        }
    }

    private fun seekTo(position: Float) {
        player.seekTo(position)
        timelineProgress.setProgress(position)
        updateDuration(position, true)
    }

    override fun onProgressChanged(progress: Float) {
        timelineProgress.setProgress(progress)
        updateSpeedForPosition(progress)

        // Holds cut-mode playback in the range: passing the end pauses and rewinds to the start,
        // and a position before the start jumps forward to it.
        if (cutMode) {
            if (progress > endPosition) {
                endReached = true
                player.pause()
                player.seekTo(startPosition)
            }
            if (progress < startPosition) {
                player.seekTo(startPosition)
            }
        }
    }

    private fun updateSpeedForPosition(progress: Float? = null) {
        // The range is inclusive: with 0.2 to 0.6 and speedInRange 0.5, position 0.6 plays at 0.5
        // but 0.7 plays at 1.
        val range = startPosition..endPosition
        // Without a progress value the player's current position is used, as after a speed change.
        val position = (progress ?: player.getCurrentPlayPosition().toFloat())

        if (position in range) {
            player.setSpeed(speedInRange)
        } else {
            player.setSpeed(1f)
        }

    }

    override fun togglePlayback() {
        // While playing, a press restarts an ended video from the range start in cut mode or from
        // 0 otherwise; any other playing state just pauses.
        if (player.getInfo().playing) {
            if (player.getInfo().state == VideoPlayer.PlayerState.ENDED) {
                if (cutMode) {
                    player.seekTo(startPosition)
                } else {
                    player.seekTo(0f)
                }
                player.play()
            } else {
                player.pause()
            }
            return
        }
        // After an end-thumb move, resuming starts over from the range start or from 0 instead of
        // the old position.
        if (endChanged) {
            if (cutMode) {
                player.seekTo(startPosition)
            } else {
                player.seekTo(0f)
            }
            endChanged = false
        }
        player.play()
    }

    override fun layoutId(): Int {
        return R.layout.widget_lordevio_editor
    }

    fun stopPlayback() {
        player.pause()
        timelineDuration.hideCurrent()
    }

    fun isFullRange(): Boolean {
        return startPosition == 0f && endPosition == 1f
    }

    fun setAction(action: EditAction) {
        this.action = action
        speedSeekBar?.bind(action, object : SpeedSeekBar.SpeedListener {
            override fun onUpdated() {
                changeSeekListener?.invoke()
            }

            override fun onSpeedChanged(speed: Float) {
                speedInRange = speed
                updateSpeedForPosition()
            }
        })

        // Slow and Fast preset both the player and speedInRange, so later updateSpeedForPosition
        // calls keep that speed inside the range.
        when (action) {
            EditAction.StopMotion -> {
                speedWrapper.visibility = View.VISIBLE
            }

            EditAction.Slow -> {
                player.setSpeed(0.50f)
                speedInRange = 0.50f
                speedWrapper.visibility = View.VISIBLE
            }
            EditAction.Fast -> {
                player.setSpeed(2.0f)
                speedInRange = 2.0f
                speedWrapper.visibility = View.VISIBLE
            }
            EditAction.Reverse -> {
                speedWrapper.visibility = View.GONE
            }
            EditAction.Tools -> {
                speedWrapper?.visibility = View.GONE
                rangeBar.offEdges = true
            }
            EditAction.Cut -> {
                cutMode = true
                speedWrapper.visibility = View.GONE
            }
            EditAction.Share -> {
                speedWrapper.visibility = View.GONE
                rangeBar.offEdges = true
            }
        }
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        timelinePreview.video = uri
        // A new video resets the duration label to progress 0 without animation.
        updateDuration(0f, false)
    }

    init {
        rangeBar.addListener(object : TimeLineRangeView.RangeListener {
            override fun onThumbStart(index: Int, fromUser: Float) {
                applyRange(index, fromUser)
            }

            override fun onThumbMove(index: Int, fromUser: Float) {}

            // Releasing any thumb pauses playback and hides the current marker in the duration
            // label.
            override fun onThumbEnd(index: Int, fromUser: Float) {
                stopPlayback()
            }

        })
    }

}

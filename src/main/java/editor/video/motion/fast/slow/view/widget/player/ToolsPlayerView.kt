/*
 * Editing player view whose layout holds two range bars, a timeline progress view, a duration
 * readout and a thumbnail strip. Moving any of the three controls goes through seekIfInRange. That
 * method seeks the player and refreshes the progress view and readout, but only strictly between
 * startPosition and endPosition. Releasing any control pauses playback and hides the current-time
 * marker. setProgress updates the progress view and player position without calling the base
 * implementation, and setUri loads thumbnails and resets the readout.
 */
package editor.video.motion.fast.slow.view.widget.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.range.ProgressView
import editor.video.motion.fast.slow.view.widget.range.TimeLineDurationView
import editor.video.motion.fast.slow.view.widget.range.TimeLinePreviewView
import editor.video.motion.fast.slow.view.widget.range.TimeLineProgressView
import editor.video.motion.fast.slow.view.widget.range.VideoRangeView
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView

class ToolsPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfacePlayerView(context, attrs, defStyle) {

    override fun getLayoutId() = R.layout.widget_lordevio_tools

    // Created lazily: the base constructor may look up views before this class is initialized
    private var viewCache: HashMap<Int, View>? = null

    init {
        // Local helpers shared by all three listeners, so the range bars and the timeline react
        // the same way.
        fun onRangeChanged(value: Float) {
            seekIfInRange(value)
        }

        fun onStopTrackingRange() {
            stopTracking()
        }

        (findCachedView(AppIds.ViewIds.rangeBar) as VideoRangeView).addListener(object : RangeView.RangeListener {
            // Only the start value leads to a seek; onRangeEnd ignores its value and only stops
            // tracking.
            override fun onRangeStart(start: Float) {
                onRangeChanged(start)
            }

            override fun onRangeEnd(end: Float) {
                onStopTrackingRange()
            }
        })
        (findCachedView(AppIds.ViewIds.rangeBarEffect) as VideoRangeView).addListener(object : RangeView.RangeListener {
            override fun onRangeStart(start: Float) {
                onRangeChanged(start)
            }

            override fun onRangeEnd(end: Float) {
                onStopTrackingRange()
            }
        })

        (findCachedView(AppIds.ViewIds.timelineProgress) as TimeLineProgressView).setSeekBarListener(
            object : ProgressView.SeekListener {
                override fun onProgressChanged(progress: Float) {
                    onRangeChanged(progress)
                }

                override fun onStopTracking(progress: Float) {
                    onStopTrackingRange()
                }
            })
    }

    private fun updateTimeline(progress: Float, force : Boolean) {
        // This is the selected length in the units of duration. For example, duration 10000 with
        // start 0.2 and end 0.7 gives 5000. The readout receives both the total and the selected
        // length.
        val duration = this.duration.times(endPosition.minus(startPosition)).toLong()
        (findCachedView(AppIds.ViewIds.timelineDuration) as TimeLineDurationView).update(this.duration, duration, progress, force)
    }

    private fun seekIfInRange(progress: Float) {
        // Both bounds are exclusive: with start 0.2, a value of 0.2 is ignored and 0.21 seeks.
        if (progress > startPosition && progress < endPosition) {
            seekTo(progress)
        }
    }

    private fun seekTo(progress: Float) {
        player.seek(progress)
        (findCachedView(AppIds.ViewIds.timelineProgress) as TimeLineProgressView).setProgress(progress)
        // Seeks pass force true, while the initial update in setUri passes false.
        updateTimeline(progress, true)
    }

    fun stopTracking() {
        // Runs whenever any range bar or the timeline is released.
        player.pausePlayback()
        (findCachedView(AppIds.ViewIds.timelineDuration) as TimeLineDurationView).hideCurrent()
    }

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id, { findViewById(id) })
    }

    override fun setProgress(progress: Float) {
        (findCachedView(AppIds.ViewIds.timelineProgress) as TimeLineProgressView).setProgress(progress)
        player.updatePosition(progress)
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        (findCachedView(AppIds.ViewIds.timelinePreview) as TimeLinePreviewView).setVideo(uri)
        // Resets the readout to position 0 for the new video, with force false.
        updateTimeline(0f, false)
    }

}

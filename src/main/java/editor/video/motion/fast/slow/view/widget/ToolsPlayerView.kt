/*
 * Video player panel whose two range bars and timeline progress view all drive seeking. A seek
 * value strictly between startPosition and endPosition moves the player, the progress view and the
 * duration display, and releasing any of them pauses playback and detaches the duration display. A
 * single tap on the player wrapper toggles playback, and the wrapper's aspect ratio follows the
 * video size. setUri also loads the timeline preview and resets the duration display.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import com.google.android.exoplayer2.video.VideoListener

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.view.player.MyPlayer
import editor.video.motion.fast.slow.view.widget.range.ProgressView
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView

import kotlinx.android.synthetic.main.widget_lordevio_tools.view.*

import kotlin.jvm.JvmOverloads

class ToolsPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlayerView(context, attrs, defStyleAttr), MyPlayer.Listener {

    init {


        rangeBar.addOnRangeListener(object : RangeView.OnRangeListener {
            override fun onSeek(value: Float) {
                seek(value)
            }

            override fun onSeekStop(value: Float) {
                stopSeek()
            }
        })
        rangeBarEffect.addOnRangeListener(object : RangeView.OnRangeListener {
            override fun onSeek(value: Float) {
                seek(value)
            }

            override fun onSeekStop(value: Float) {
                stopSeek()
            }
        })

        timelineProgress.setSeekBarListener(object : ProgressView.SeekBarListener {
            override fun onSeek(seek: Float) {
                this@ToolsPlayerView.seek(seek)
            }

            override fun onSeekStop(seek: Float) {
                stopSeek()
            }
        })
    }

    /**
     * Progress updates from playback go to both the timeline view and the player object.
     */
    override fun updateProgress(progress: Float) {
        timelineProgress.setProgress(progress)
        player.updateProgress(progress)
    }

    private fun seek(value: Float) {
        // Bounds are exclusive: with startPosition 0.2 and endPosition 0.8, a value of 0.5 seeks
        // while 0.1, 0.2 or 0.8 is ignored.
        if (value > startPosition && value < endPosition)
            updateSeek(value)
    }

    fun stopSeek() {
        player.pause()
        timelineDuration.detachSeek()
    }

    private fun updateSeek(value: Float) {
        player.setSeek(value)
        timelineProgress.setProgress(value)
        updateDuration(value, true)
    }

    private fun updateDuration(value: Float, withAttach: Boolean) {
        // The second value is the selected span: a duration of 10000 with positions 0.25 and 0.75
        // gives (10000 * 0.5).toLong() = 5000.
        timelineDuration.setValues(duration, (duration * (endPosition - startPosition)).toLong(), value, withAttach)
    }

    override fun initGesture() {
        playerWrapper?.apply {
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    togglePlayStatus()
                    return true
                }
            })
            setOnTouchListener(GestureTouchListener(gestureDetector))
        }
    }

    override fun attachPlayer() {
        playerView.setSimpleExoPlayer(player.getPlayer())
        player.getPlayer().addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
            }

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                playerWrapper?.let {
                    // A zero height would divide by zero, so the ratio falls back to 1; a 1920 by
                    // 1080 video with square pixels gives about 1.78.
                    val aspectRatio = if (height == 0) 1f else width * pixelWidthHeightRatio / height
                    it.setAspectRatio(aspectRatio)
                }
            }


        })
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        timelinePreview.setVideo(uri)
        // Zero without attach shows the start of a new video, unlike seeks, which pass true.
        updateDuration(0f, false)
    }

    fun setFilter(filter: Filter) {
        playerView.setGlFilter(filter.getGlFilter())
    }

    override fun layoutId(): Int {
        return R.layout.widget_lordevio_tools
    }

    override fun onResume() {
        super.onResume()
        playerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        playerView?.onPause()
    }

}

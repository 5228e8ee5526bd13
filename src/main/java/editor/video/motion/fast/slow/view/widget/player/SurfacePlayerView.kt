/*
 * Player view that renders the exoplayer output through an EPlayerView surface, which is where GL
 * filters are applied. It keeps a wrapping AspectRatioFrameLayout shaped to the video. The
 * wrapper's ratio is first estimated from the uri in setUri and is then replaced whenever the
 * player reports a video size. A single confirmed tap on the wrapper toggles playback. Pause and
 * resume reach the surface after the base class has handled them.
 */
package editor.video.motion.fast.slow.view.widget.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.daasuu.epf.EPlayerView
import com.daasuu.epf.filter.GlFilter
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.video.VideoListener
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.util.AspectRatios
import editor.video.motion.fast.slow.ffmpeg.model.FrameType
import editor.video.motion.fast.slow.ffmpeg.model.VideoFilter
import editor.video.motion.fast.slow.view.widget.BasePlayerView
import editor.video.motion.fast.slow.view.widget.FramePreviewView
import editor.video.motion.fast.slow.view.widget.modifier.ModifierManager

open class SurfacePlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BasePlayerView(context, attrs, defStyle), ModifierManager.Listener {

    override fun pause() {
        super.pause()
        (findCachedView(AppIds.ViewIds.surface) as EPlayerView).onPause()
    }

    override fun resume() {
        super.resume()
        (findCachedView(AppIds.ViewIds.surface) as EPlayerView).onResume()
    }

    override fun getLayoutId() = R.layout.widget_player_tools

    // Created lazily: the base constructor may look up views before this class is initialized
    private var viewCache: HashMap<Int, View>? = null

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id, { findViewById(id) })
    }

    override fun bindPlayer() {
        (findCachedView(AppIds.ViewIds.surface) as EPlayerView).setSimpleExoPlayer(player.exoPlayer())
        player.exoPlayer().addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
            }

            override fun onVideoSizeChanged(
                width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float
            ) {
                val wrapper = findCachedView(AppIds.ViewIds.wrapper) as AspectRatioFrameLayout?
                if (wrapper != null) {
                    // The ratio is width times the pixel aspect divided by height. For example,
                    // 1920x1080 with pixel ratio 1 gives about 1.78. A height of 0 falls back to 1
                    // instead of producing an infinite or NaN ratio.
                    wrapper.setAspectRatio(if (height == 0) 1f else width * pixelWidthHeightRatio / height)
                }
            }
        })
    }

    override fun setupGestures() {
        // If the layout has no wrapper, no tap handling is installed.
        val wrapperView = findCachedView(AppIds.ViewIds.wrapper) as AspectRatioFrameLayout? ?: return

        val gestureDetector = GestureDetector(wrapperView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // This fires only after the detector has ruled out a double tap, so a quick second
                // tap does not toggle playback twice.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    togglePlayback()
                    return true
                }
            })
        // Because the listener always returns true, the wrapper's own onTouchEvent is bypassed.
        wrapperView.setOnTouchListener(GestureTouchListener(gestureDetector))
    }

    override fun setFilter(glFilter: GlFilter?) {
        (findCachedView(AppIds.ViewIds.surface) as EPlayerView).setGlFilter(glFilter)
    }

    fun setFilter(filter: VideoFilter) {
        // Converts the model filter to a GlFilter and delegates to the surface overload.
        setFilter(filter.toGlFilter())
    }

    override fun setFrame(frame: FrameType) {
        (findCachedView(AppIds.ViewIds.frames) as FramePreviewView).setFrame(frame)
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        (findCachedView(AppIds.ViewIds.frames) as FramePreviewView?)?.setUri(uri)

        val wrapper = findCachedView(AppIds.ViewIds.wrapper) as AspectRatioFrameLayout?
        if (wrapper != null) {
            // Sets an initial ratio from the uri, which onVideoSizeChanged overwrites once the
            // player reports real dimensions.
            wrapper.setAspectRatio(AspectRatios.calculate(context, uri))
        }
    }

}

/*
 * List of effects whose taps map the key to an Effect, falling back to NONE. A tap records the
 * choice with Tracker and passes it to effectListener. FAST and SLOW reset and show a two-thumb
 * RangeView, and its thumb values go to player.updateEffect. Any other effect hides the range.
 * attach() must come before the first tap, since videoRange is lateinit and would throw if unset.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView

class EffectToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListToolView(context, attrs, defStyleAttr) {

    var effectListener: ((Effect) -> Unit)? = null
    private var player: ImplPlayer? = null
    private lateinit var videoRange: RangeView
    private var videoListener: RangeView.OnRangeListener? = null

    init {
        setHasFixedSize(true)
        filterAdapter.keys = Effect.names()
        filterAdapter.purchases = Effect.purchases()
        filterAdapter.setDefaultPreview(Effect.previewsRes())
        filterAdapter.titles = Effect.titlesRes().map { context.getString(it) }
        this.setListener { s ->
            val effect = try {
                Effect.valueOf(s)
            } catch (e: Exception) {
                Effect.NONE
            }
            when (effect) {
                Effect.FAST -> {
                    setVideoRange()
                }
                Effect.SLOW -> {
                    setVideoRange()
                }
                else -> {
                    videoRange.visibility = View.GONE
                }
            }
            Tracker.tapEffect(effect)
            effectListener?.invoke(effect)
        }
    }

    /**
     * Starts with the range hidden until FAST or SLOW is tapped.
     */
    fun attach(player: ImplPlayer, videoRange: RangeView) {
        this.player = player
        this.videoRange = videoRange
        videoRange.visibility = View.GONE
        videoRange.scaleRangeMin = 0f
    }

    /**
     * Resets to the full clip, 0 to 1, including the player's audio bounds. The previous listener
     * is removed first so repeated FAST or SLOW taps do not stack listeners. updateOffsets runs at
     * once so the player has 0 to 1 before any drag.
     */
    private fun setVideoRange() {
        videoRange.scaleRangeMax = 1f
        videoRange.scaleRangeMin = 0f
        videoRange.setValues(0f, videoRange.scaleRangeMax, false)
        videoRange.thumbs[0].value = 0f
        videoRange.thumbs[1].value = videoRange.scaleRangeMax
        player?.let {
            it.leftApplyAudio = 0f
            it.rightApplyAudio = videoRange.scaleRangeMax
        }

        videoRange.removeOnRangeListener(videoListener)
        videoListener = object : RangeView.OnRangeListener {
            override fun onSeekThumb(index: Int, left: Float, right: Float) {
                updateOffsets()
            }
        }
        videoRange.addOnRangeListener(videoListener!!)

        updateOffsets()
        videoRange.visibility = View.VISIBLE
    }

    /**
     * Thumb 0 is the start and thumb 1 the end. Thumbs at 0.25 and 0.75 call updateEffect(0.25,
     * 0.75). This does nothing until attach() has set player.
     */
    fun updateOffsets() {
        val start = videoRange.thumbs[0].value
        val end = videoRange.thumbs[1].value
        player?.updateEffect(start, end)
    }

    fun updatePurchases() {
        filterAdapter.purchases = Effect.purchases()
    }
}

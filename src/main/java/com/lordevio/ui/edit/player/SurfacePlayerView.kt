/*
 * Specializes the base player view to render through a filter-capable surface view, sizing its
 * container to the video's aspect ratio and tinting the background with a colour taken from the
 * loaded source. bindPlayer binds the filter view instead of the base PlayerView and listens for
 * video size changes. release and detachPlayer extend the base steps with the filter view's own
 * release and resume.
 */
package com.lordevio.ui.edit.player

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.lordevio.core.filter.player.EPlayerView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import editor.video.motion.fast.slow.R
import filters.Filter2
import filters.TimedFilter
import app.edit.player.FrameThumbnailLoader
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize

class SurfacePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerView(
    context,
    attrs,
    defStyleAttr
) {
    var selected: TimedFilter? = null

    var filter: Filter2? = null
        set(value) {
            // Skips equal values so the filter view is not handed the same filter again.
            if (field == value) return
            field = value
            findViewById<EPlayerView>(R.id.filterPlayerView).setFilter(value)
        }

    override fun getLayoutId(): Int = R.layout.v2_layout_player_surface

    override fun bindPlayer() {
        findViewById<EPlayerView>(R.id.filterPlayerView).bind(player.exoPlayer)
        player.exoPlayer.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val width = videoSize.width
                val height = videoSize.height
                val ratio = videoSize.pixelWidthHeightRatio
                findViewById<AspectRatioFrameLayout>(
                    R.id.aspectRatioLayout
                )?.apply {
                    // Display aspect is width times pixel ratio over height, e.g. 1920 by 1080
                    // with ratio 1 gives about 1.78; a zero height falls back to 1 to avoid
                    // dividing by zero.
                    setAspectRatio(if (height == 0) 1f else width.toFloat() * ratio / height)
                }
            }

            override fun onRenderedFirstFrame() = Unit
        })
    }

    override fun release() {
        super.release()
        findViewById<EPlayerView>(R.id.filterPlayerView).release()
    }

    override fun detachPlayer() {
        super.detachPlayer()
        findViewById<EPlayerView>(R.id.filterPlayerView).onResume()
        // Rewinds a finished video so the next play starts from the beginning.
        if (player.state == EPlayer.PlaybackState.ENDED) {
            player.seekTo(0f)
        }
    }

    fun setSource(uri: Uri) = setSource(SourceComposite(uri))

    fun setSource(path: String) = setSource(Uri.parse(path))


    override fun setSource(sourceComposite: SourceComposite) {
        super.setSource(sourceComposite)
        val gray = -0xcccccd
        // The background fades from gray to the loaded colour over 350 ms, with ArgbEvaluator
        // blending each channel.
        FrameThumbnailLoader.loadDominantColor(context, sourceComposite, gray) {
            animateBackgroundColor(gray, it)
        }
    }

    private fun animateBackgroundColor(fromColor: Int, toColor: Int) {
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        animator.duration = 350
        animator.addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        animator.start()
    }
}

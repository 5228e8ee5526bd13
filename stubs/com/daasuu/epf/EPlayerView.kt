// GL-free stand-in for ExoPlayerFilter's EPlayerView (com.daasuu.epf, not served by the registry; the project has no EPlayerView of its own yet): a SurfaceView that shows the player's video and keeps the filter it is given without drawing it.
package com.daasuu.epf

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.google.android.exoplayer2.Player
import com.lordevio.core.filter.GlFilter

open class EPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs) {
    private var player: Player? = null

    /** Kept for a GL renderer; this SurfaceView shows the video unfiltered. */
    private var filter: GlFilter? = null

    /** The player renders its video onto this view. */
    fun setSimpleExoPlayer(player: Player?): EPlayerView {
        this.player?.takeIf { it !== player }?.clearVideoSurfaceView(this)
        this.player = player
        player?.setVideoSurfaceView(this)
        return this
    }

    fun setGlFilter(glFilter: GlFilter?) {
        filter = glFilter
    }

    /** Stops showing video: the player's output leaves this surface. */
    fun onPause() {
        player?.clearVideoSurfaceView(this)
    }

    /** Shows the player's video on this surface again. */
    fun onResume() {
        player?.setVideoSurfaceView(this)
    }
}

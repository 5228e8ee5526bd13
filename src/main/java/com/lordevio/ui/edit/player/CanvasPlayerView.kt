/*
 * Wraps the canvas player view of its layout so that callers set the background, ratio, source and
 * filters on one object. The filter given to setFilter is kept as the edit's filter.
 * applyFilterRange previews a sub-chain of it, rememberFilter snapshots it, and clearSelection
 * puts that snapshot back on the canvas. Setting a source also fades the canvas clear color from
 * dark gray to the source's dominant color. Every method looks up the canvas by id on each call
 * instead of holding a reference to it.
 */
package com.lordevio.ui.edit.player

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import callback.TimeCallback
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.core.filter.player.ECanvasPlayerView
import com.lordevio.ui.canvas.CanvasBottomView
import editor.video.motion.fast.slow.R
import filters.Filter2
import filters.TimedFilter
import app.edit.player.FrameThumbnailLoader
import app.player.render.RangedFilterChain

open class CanvasPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerView(context, attrs, defStyleAttr),
    CanvasBottomView.Delegate {
    override fun getLayoutId(): Int = R.layout.v2_layout_player_canvas

    /**
     * The filter last passed to setFilter; it stays unchanged while a range is previewed.
     */
    private var filter: Filter2? = null
    /**
     * Snapshot taken by rememberFilter and restored by clearSelection; null until the first
     * snapshot.
     */
    private var savedFilter: Filter2? = null

    var selected: TimedFilter? = null

    override fun setCanvasBackground(background: Any) {
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setBackground(background)
    }

    override fun setCanvasRatio(ratio: CanvasRatio) {
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setRatio(ratio)
    }


    fun setFilter(filter: Filter2?) {
        // Compares by equality, so passing an equal filter again does not reset the canvas filter.
        if (this.filter != filter) {
            this.filter = filter
            findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setFilter(filter)
        }
    }

    /**
     * Requires the current filter to be a RangedFilterChain; any other value, including null,
     * makes the cast throw. The canvas then previews the chain with this range added, while the
     * stored filter stays the chain of the edit.
     */
    fun applyFilterRange(filterRange: TimedFilter) {
        selected = filterRange
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setFilter((filter as RangedFilterChain).subChain(filterRange))
    }

    fun setSource(uri: Uri) {
        setSource(SourceComposite(uri))
    }

    fun setSource(path: String) {
        val uri = Uri.parse(path)
        setSource(uri)
    }

    /**
     * Hands the source to the base player, then asks FrameThumbnailLoader for the dominant color
     * and fades to it from dark gray once it is delivered.
     */
    override fun setSource(sourceComposite: SourceComposite) {
        super.setSource(sourceComposite)
        // -13421773 is opaque dark gray (0xFF333333)
        FrameThumbnailLoader.loadDominantColor(context, sourceComposite, -13421773) { animateColor(-13421773, it) }
    }

    private fun animateColor(fromColor: Int, toColor: Int) {
        // For 350 ms the animator interpolates each ARGB channel, and every frame is pushed to the
        // canvas as its clear color.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        animator.duration = 350
        animator.addUpdateListener { animation -> onColorUpdate(animation) }
        animator.start()
    }

    private fun onColorUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setClearColor(color)
    }

    override fun bindPlayer() {
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setPlayer(player.exoPlayer)
    }


    fun clearSelection() {
        selected = null
        // Restores the snapshot, not the current filter, so rememberFilter must run before a range
        // is previewed or the canvas is given null.
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).setFilter(savedFilter)
    }

    fun rememberFilter() {
        savedFilter = filter
    }

    /**
     * Scales the duration by the fraction and divides by 1000; with duration 8000 and fraction 0.5
     * it returns 4.0.
     */
    private fun fractionToMs(fraction: Float): Float {
        return duration * fraction / 1000f
    }

    /**
     * Only a canvas filter that implements TimeCallback receives the time; any other filter, or
     * none, is left alone.
     */
    fun setFilterTime(fraction: Float) {
        (findViewById<ECanvasPlayerView>(R.id.canvas_player_view).filter as? TimeCallback)?.let { it.setTime(fractionToMs(fraction)) }
    }

    val currentMs: Float
        get() = duration * player.volume / 1000f

    override fun release() {
        super.release()
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).release()
    }

    /**
     * Resumes the canvas view, and rewinds finished playback to the start so the next play does
     * not begin at the end.
     */
    override fun detachPlayer() {
        super.detachPlayer()
        findViewById<ECanvasPlayerView>(R.id.canvas_player_view).onResume()
        if (player.state == EPlayer.PlaybackState.ENDED) {
            player.seekTo(0f)
        }
    }
}

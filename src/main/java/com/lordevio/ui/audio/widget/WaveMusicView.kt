/*
 * Draws four bars inside a square of side animationSide centred in the view. In READY, each onDraw
 * moves every bar one step through advanceBar and posts updater on App.handler, whose invalidate
 * brings the next onDraw, so the redraws keep themselves going. BUFFERING draws flat bars once and
 * other states draw nothing. setPlayingState and onDetachedFromWindow remove the pending updater.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourcePlayer
import editor.video.motion.fast.slow.R
import java.util.Random

class WaveMusicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    val updater = Runnable {
        invalidate()
    }
    private val barPaint = Paint()
    private val random = Random()
    /**
     * Heights start at 0, so the first advanceBar call for each bar picks a target at once.
     */
    private val barHeights = IntArray(BAR_COUNT)
    private val barTargets = IntArray(BAR_COUNT)
    private val barRising = BooleanArray(BAR_COUNT)

    private var barHeightDelta = 0
    private var barWidth = 0
    private var animationPadding = 0
    private var barSpace = 0
    private var animationSide = 0
    private var minBarHeight = 0
    private var maxBarHeight = 0
    private var minBarTarget = 0
    private var barStep = 0
    private var sidePadding = 0
    private var backgroundPaint: Paint? = null
    /**
     * Assigning this directly only stores the state; setPlayingState also cancels the pending
     * frame and redraws.
     */
    var playingState = SourcePlayer.PlaybackState.READY

    init {
        val resources = resources
        barHeightDelta = resources.getDimensionPixelSize(R.dimen.track_playing_widget_bar_height_delta)
        barWidth = resources.getDimensionPixelSize(R.dimen.track_playing_widget_bar_width)
        animationPadding = resources.getDimensionPixelSize(R.dimen.track_playing_widget_animation_rect_padding)
        barSpace = resources.getDimensionPixelSize(R.dimen.track_playing_widget_bar_space)
        animationSide = resources.getDimensionPixelSize(R.dimen.track_playing_widget_animation_rect_side)
        // The shortest bar is as tall as it is wide; the tallest fills the square less the padding
        // on both sides.
        minBarHeight = barWidth
        maxBarHeight = animationSide - animationPadding * 2
        minBarTarget = minBarHeight * 3
        barStep = minBarHeight + barSpace
        barPaint.color = Color.WHITE
    }

    // Moves the bar one step towards its target; a new random target is picked once it is back at the minimum.
    private fun advanceBar(index: Int): Int {
        if (barHeights[index] <= minBarHeight) {
            // nextInt needs a positive bound, so maxBarHeight must exceed minBarTarget; the target
            // runs from minBarTarget to maxBarHeight - 1.
            barTargets[index] = minBarTarget + random.nextInt(maxBarHeight - minBarTarget)
            barRising[index] = true
        } else if (barHeights[index] >= barTargets[index]) {
            barRising[index] = false
        }
        // Example with barHeightDelta 2 and a target of 9 picked at height 4: heights go 6, 8, 10,
        // then 8, 6, 4, where a new target is picked. A bar can pass its target by less than one
        // delta.
        if (barRising[index]) {
            barHeights[index] += barHeightDelta
        } else {
            barHeights[index] -= barHeightDelta
        }
        return barHeights[index]
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending frame so the handler stops redrawing a view that has left the window.
        App.handler.removeCallbacks(updater)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        var left = sidePadding + animationPadding
        var right = left + barWidth
        // Bottom of the centred square less its padding; height 100, animationSide 40 and
        // animationPadding 5 give 100 - 30 - 5 = 65.
        val bottom = height - (height - animationSide) / 2 - animationPadding
        val top = bottom - minBarHeight

        when (playingState) {
            SourcePlayer.PlaybackState.READY -> {
                if (backgroundPaint != null) {
                    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint!!)
                }
                for (i in 0 until BAR_COUNT) {
                    canvas.drawRect(left.toFloat(), (bottom - advanceBar(i)).toFloat(),
                            right.toFloat(), bottom.toFloat(), barPaint)
                    left += barStep
                    right += barStep
                }
                // The next onDraw posts again, so the loop runs about every 16 ms until the
                // updater is removed.
                App.handler.postDelayed(updater, 16L)
            }
            SourcePlayer.PlaybackState.BUFFERING -> {
                if (backgroundPaint != null) {
                    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint!!)
                }
                for (i in 0 until BAR_COUNT) {
                    canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), barPaint)
                    left += barStep
                    right += barStep
                }
            }
            else -> {
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This is negative when the view is narrower than animationSide. onDraw centres the square
        // vertically from the height in the same way.
        sidePadding = (w - animationSide) / 2
    }

    override fun setBackgroundColor(color: Int) {
        // super is not called, so the view's own background is left as it was; onDraw fills the
        // view with this paint only in READY and BUFFERING.
        backgroundPaint = Paint()
        backgroundPaint!!.color = color

    }

    fun setBarsColor(color: Int) {
        barPaint.color = color
    }

    /**
     * Stores the state that drawing follows. This cancels a pending frame and redraws once, which
     * restarts the loop if the state is READY.
     */
    @JvmName("updatePlayingState")
    fun setPlayingState(state: com.lordevio.ui.edit.player.SourcePlayer.PlaybackState) {
        playingState = state
        App.handler.removeCallbacks(updater)
        invalidate()
    }

    companion object {
        private const val BAR_COUNT = 4
    }


}

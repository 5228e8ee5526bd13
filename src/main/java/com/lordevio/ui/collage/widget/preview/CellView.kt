/*
 * Lays out a FrameLayout-based cell from a RectF. The rect's left and top go into translationX and
 * translationY, and its width and height go into the layout params. setBoundAnimate moves the cell
 * from its current bound to a target with one reused ValueAnimator driven by RectFEvaluator, and
 * each animation frame passes through setBound. getBound reads the rect back from the same two
 * sources.
 */
package com.lordevio.ui.collage.widget.preview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

abstract class CellView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {
    var animator: ValueAnimator? = null

    fun setBoundAnimate(to: RectF) {
        // With no bound yet, the animation starts from a zero-size rect at the target's centre, so
        // the cell grows outward; for a target of (0,0,100,50) it starts at (50,25,50,25).
        val from = this.getBound() ?: zeroCenter(to)
        val toRect = RectF(to)
        // RectF equality compares all four edges, so an unchanged target is applied directly
        // without animating.
        if (from == toRect) {
            setBound(toRect)
        } else {
            if (animator == null) {
                animator = ValueAnimator.ofObject(RectFEvaluator(), from, toRect)
                animator?.interpolator = LinearInterpolator()
                animator?.addUpdateListener(this)
            } else {
                // The existing animator is reused with new endpoints, and start() runs it again
                // from the current bound.
                animator?.setObjectValues(from, toRect)
            }
            animator?.start()
        }
    }

    private fun zeroCenter(from: RectF) = RectF(from.centerX(), from.centerY(), from.centerX(), from.centerY())
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animated value is the evaluator's single shared RectF, so setBound must copy its
        // numbers out immediately rather than keep the object.
        setBound(animation.animatedValue as RectF)
    }

    fun move(dx: Float, dy: Float) {
        translationX += dx
        translationY += dy
    }

    fun setBound(bound: RectF) {
        val lp = layoutParams
        if (lp != null) {
            // Sizes are truncated by toInt, so a width of 100.7 becomes 100.
            lp.width = bound.width().toInt()
            lp.height = bound.height().toInt()
            translationX = bound.left
            translationY = bound.top
            // Assigning the params back makes the view lay out again with the new size.
            layoutParams = lp
        } else {
            val params = LayoutParams(bound.width().toInt(), bound.height().toInt())
            translationX = bound.left
            translationY = bound.top
            layoutParams = params
        }
    }

    fun getBound(rect: RectF? = null): RectF? {
        val lp = layoutParams ?: return null
        // A width or height of -1 (MATCH_PARENT) is not a pixel size, so no bound can be built
        // from it.
        if (lp.width == -1 || lp.height == -1) {
            return null
        } else {
            // Writes into the caller's rect when one is given, which avoids allocating during
            // frequent reads.
            val outRect = rect ?: RectF()
            outRect.left = translationX
            outRect.top = translationY
            outRect.right = outRect.left + lp.width
            outRect.bottom = outRect.top + lp.height
            return outRect
        }
    }
}

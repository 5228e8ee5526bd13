/*
 * Lets a FrameLayout's bounds be set or animated as a RectF, keeping position in translationX and
 * translationY and size in the layout params' width and height. setBoundAnimate reads the current
 * bound, or uses the target collapsed to its center when no bound is known. It then runs one
 * reused ValueAnimator, and each update frame's RectF is passed to setBound.
 */
package collage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import animation.RectFEvaluator

/**
 * View with animatable [android.widget.FrameLayout.LayoutParams]
 */
internal abstract class AnimatedBoundView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    var animator: ValueAnimator? = null

    // Returns null when there are no layout params or when either side is MATCH_PARENT, since that
    // negative constant is not a size. Otherwise it fills dest if given, or a new RectF.
    private fun currentBound(dest: RectF? = null): RectF? {
        val params = layoutParams ?: return null
        if (params.width == LayoutParams.MATCH_PARENT ||
            params.height == LayoutParams.MATCH_PARENT
        ) return null
        val rect = dest ?: RectF()
        rect.left = translationX
        rect.top = translationY
        rect.right = rect.left + params.width
        rect.bottom = rect.top + params.height
        return rect
    }

    // Gives a zero-size rect at the center, so a view with no known bound grows out from the
    // middle of its target; for example (0,0,100,50) gives (50,25,50,25).
    private fun collapseToCenter(rect: RectF): RectF {
        val centerX = rect.centerX()
        val centerY = rect.centerY()
        return RectF(centerX, centerY, centerX, centerY)
    }

    fun translateBy(x: Float, y: Float) {
        translationX += x
        translationY += y
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newRect = animation.animatedValue as RectF
        setBound(newRect)
    }

    fun setBound(bound: RectF) {
        // Sizes are truncated to Int, so a width of 99.8 becomes 99. Assigning layoutParams at the
        // end requests a new layout.
        val size = layoutParams ?: LayoutParams(bound.width().toInt(), bound.height().toInt())
        size.width = bound.width().toInt()
        size.height = bound.height().toInt()
        translationX = bound.left
        translationY = bound.top
        layoutParams = size
    }

    fun setBoundAnimate(to: RectF) {
        val from = currentBound() ?: collapseToCenter(to)
        // The copy keeps later changes to the caller's rect out of the animation's end value.
        val dest = RectF(to)

        // Equal rects skip the animator and are applied at once.
        if (from == dest) {
            setBound(dest)
            return
        }

        // The animator is created once, with this view as its update listener; later calls only
        // replace its start and end values before start().
        val anim = animator
        if (anim == null) {
            animator = ValueAnimator.ofObject(RectFEvaluator(), from, dest)
            animator?.interpolator = LinearInterpolator()
            animator?.addUpdateListener(this)
        } else {
            anim.setObjectValues(from, dest)
        }
        animator?.start()
    }
}

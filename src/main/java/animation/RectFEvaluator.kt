/*
 * Linearly interpolates each edge of a RectF between a start and an end rectangle for property
 * animations, writing into one reused instance.
 */
package animation

import android.animation.TypeEvaluator
import android.graphics.RectF

class RectFEvaluator : TypeEvaluator<RectF> {

    /**
     * Every call returns this same object, so a caller that keeps a value across frames must copy
     * it.
     */
    private val result = RectF()

    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        if (fraction == 0f) {
            result.set(startValue)
        } else if (fraction == 1f) {
            result.set(endValue)
        } else {
            val left = startValue.left + (endValue.left - startValue.left) * fraction
            val top = startValue.top + (endValue.top - startValue.top) * fraction
            val right = startValue.right + (endValue.right - startValue.right) * fraction
            val bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
            result.set(left, top, right, bottom)
        }
        return result
    }
}

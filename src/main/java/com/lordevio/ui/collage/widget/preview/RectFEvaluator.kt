package com.lordevio.ui.collage.widget.preview

import android.animation.TypeEvaluator
import android.graphics.RectF

/**
 * This evaluator can be used to perform type interpolation between RectF values.
 *
 * @see android.animation.ValueAnimator.setEvaluator
 */
class RectFEvaluator : TypeEvaluator<RectF> {

    /**
     * Reused and returned by every [evaluate] call.
     * The value returned from [evaluate] should not be cached because
     * it will change over time as the object is reused on each call.
     */
    private val mRect: RectF

    init {
        mRect = RectF()
    }

    /**
     * This function returns the result of linearly interpolating the start and end RectF values,
     * with `fraction` representing the proportion between the start and end values. The
     * calculation is a simple parametric calculation on each of the separate components in the
     * RectF objects (left, top, right, and bottom).

     * @param fraction   The fraction from the starting to the ending values
     * *
     * @param startValue The start RectF
     * *
     * @param endValue   The end RectF
     * *
     * @return A linear interpolation between the start and end values, given the
     * * `fraction` parameter.
     */
    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        when {
            // The endpoints are copied exactly, so the first and last frames match the given rects
            // with no float rounding.
            fraction == 0f -> mRect.set(startValue)
            fraction == 1f -> mRect.set(endValue)
            else -> {
                // For example, left going from 0 to 100 at fraction 0.25 gives 25. Fractions
                // outside 0..1 extrapolate along the same line.
                val left = startValue.left + (endValue.left - startValue.left) * fraction
                val top = startValue.top + (endValue.top - startValue.top) * fraction
                val right = startValue.right + (endValue.right - startValue.right) * fraction
                val bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
                mRect.set(left, top, right, bottom)
            }
        }
        // The shared instance is returned, so a caller that keeps the value must copy it before
        // the next evaluate call.
        return mRect
    }
}

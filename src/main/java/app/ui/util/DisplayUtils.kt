/*
 * Pixel helpers that round resource dimensions and dp or sp conversions up, read display metrics,
 * and move one value toward another when their ratio is too large.
 */
package app.ui.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DimenRes
import kotlin.math.ceil
import kotlin.math.round

fun Context.getDimensionCeil(@DimenRes id: Int): Float = ceil(resources.getDimension(id))

/**
 * Rounds to the nearest whole pixel first, so the outer ceil changes nothing; 10.6 gives 11 and
 * 10.4 gives 10.
 */
fun Context.getDimensionRounded(@DimenRes id: Int): Int = ceil(round(resources.getDimension(id))).toInt()

fun Context.getDensity(): Float = resources.displayMetrics.density

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * Uses the system display metrics, not a context's, then rounds up; at density 1.5, 3 dp is 4.5
 * and becomes 5.
 */
fun dpToPx(dp: Float): Float = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics))

fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

val Context.densityDpi: Int get() = resources.displayMetrics.densityDpi

fun spToPx(sp: Float): Float = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics))

/**
 * Moves [first] toward [second] by 1/[times] of their difference when the ratio
 * of the larger to the smaller value exceeds [ratio].
 */
fun adjustTowardRatio(first: Float, second: Float, ratio: Float, times: Float): Float {
    // Zero times returns first unchanged, which avoids a division by zero; equal values also
    // return first.
    return when {
        times == 0f -> first
        second > first -> {
            // For first 2, second 8, ratio 3 and times 2: 8/2 = 4 exceeds 3, so the result is 2 +
            // 6/2 = 5.
            if (second / first > ratio)
                (first + (first.coerceAtLeast(second) - first.coerceAtMost(second)) / times)
            else
                first
        }
        first > second -> {
            // Mirror case: first 8, second 2, ratio 3 and times 2 gives 8 - 6/2 = 5.
            if (first / second > ratio)
                (first - (first.coerceAtLeast(second) - first.coerceAtMost(second)) / times)
            else
                first
        }
        else -> first
    }
}

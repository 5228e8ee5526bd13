/*
 * Converts dp to pixels with the system display metrics, rounding up: 10dp at density 2.625 is
 * 26.25, so 27.
 */
package app.ui.dimens

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.ceil

inline val Context.screenWidth: Int get() = resources.displayMetrics.widthPixels

fun dpToPx(dp: Float) =
        ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics))

fun dpToPxInt(dp: Int) = dpToPx(dp.toFloat()).toInt()

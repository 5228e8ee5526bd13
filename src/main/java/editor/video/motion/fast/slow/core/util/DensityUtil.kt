/*
 * Both conversions scale by the current display metrics. For dp, the result is dp × density, so 2
 * dp at density 3 gives 6 px. For sp, the result also follows the user's font scale.
 */
package editor.video.motion.fast.slow.core.util

import android.content.Context
import android.util.TypedValue

/**
 * Dimension conversions by the display metrics, and the theme's accent colour.
 */
object DensityUtil {

    fun dpToPx(context: Context, dp: Int): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

    fun spToPx(context: Context, sp: Int): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics)

    fun themeColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)
        return value.data
    }
}

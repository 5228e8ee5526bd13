/*
 * Converts dp and sp values to pixels and resolves the theme's accent color.
 */
package editor.video.motion.fast.slow.core.extensions

import android.content.Context
import android.os.Build
import android.util.TypedValue

/**
 * The argument is a dp value despite its name. For example, 8 at display density 2.0 gives 16.0
 * pixels.
 */
fun Context.pxFromDp(px: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px.toFloat(), resources.displayMetrics)
fun Context.pxFromSp(px: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px.toFloat(), resources.displayMetrics)

/**
 * API 21 and up use the platform colorAccent attribute. Older versions look up the app's own
 * attribute of that name. value.data then holds the resolved color.
 */
fun Context.getAccentColor(): Int {
    val value = TypedValue()
    val id: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        android.R.attr.colorAccent
    } else {
        resources.getIdentifier("colorAccent", "attr", packageName)
    }
    theme.resolveAttribute(id, value, true)
    return value.data
}

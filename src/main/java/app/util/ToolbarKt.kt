package app.util

import android.content.Context
import android.util.TypedValue

/**
 * The height the toolbar takes at the top of the screen: the theme's action bar size in px, 0
 * when the theme has none.
 */
fun getToolbarInset(context: Context): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
        TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    else 0
}

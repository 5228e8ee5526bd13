/*
 * Converts dp and sp values to pixels with the context's display metrics and resolves the theme's
 * accent color. For example, pxFromDp(16) on a density 2.0 screen gives 32f.
 */
@file:JvmName("ResourceKt")

package mmd.kit.ui.extension

import android.content.Context
import android.os.Build
import android.util.TypedValue

fun Context.pxFromDp(px: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        px.toFloat(),
        resources.displayMetrics
)

fun Context.pxFromSp(px: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        px.toFloat(),
        resources.displayMetrics
)

fun Context.getAccentColor(): Int {
    // Before Lollipop the framework has no colorAccent attribute, so the app's own attribute with
    // that name is looked up.
    val accent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        android.R.attr.colorAccent
    else
        resources.getIdentifier("colorAccent", "attr", packageName)
    val value = TypedValue()
    theme.resolveAttribute(accent, value, true)
    return value.data
}

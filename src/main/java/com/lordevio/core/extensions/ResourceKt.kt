/*
 * Resolves the theme's accent color. It uses the platform attribute on Lollipop and later,
 * otherwise the app's own colorAccent attribute, and returns the resolved data.
 */
package com.lordevio.core.extensions

import android.content.Context
import android.os.Build
import android.util.TypedValue

fun Context.getAccent(): Int {
    val colorAttr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        android.R.attr.colorAccent
    } else {
        resources.getIdentifier("colorAccent", "attr", packageName)
    }
    val value = TypedValue()
    theme.resolveAttribute(colorAttr, value, true)
    return value.data
}

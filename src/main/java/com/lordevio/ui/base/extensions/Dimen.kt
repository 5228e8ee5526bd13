/*
 * Converts dp and sp values to pixels with the system display metrics, rounding up to whole
 * pixels, and reads dimension resources and display metrics from a Context. A standalone helper
 * moves a float part of the way toward a target value.
 */
package com.lordevio.ui.base.extensions

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DimenRes

import kotlin.math.ceil

/**
 * Goes through Float.dp, so the value is rounded up before it is truncated to Int, and it uses
 * system metrics rather than any Context.
 */
inline val Int.dp: Int get() = toFloat().dp.toInt()

inline val Int.sp: Int get() = toFloat().sp.toInt()

inline val Float.dp: Float
    get() = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics))

/**
 * Moves the value by the absolute difference divided by scaleFactor, but only when the ratio
 * exceeds allowedDiff; for example 10 toward 30 with allowedDiff 2 and scaleFactor 4 gives
 * 30/10=3>2, so 10+20/4=15.
 */
fun Float.softTransition(compareWith: Float, allowedDiff: Float, scaleFactor: Float): Float {
    var newValue = this
    if (scaleFactor == 0f) return this

    if (compareWith > newValue) {
        if (compareWith / newValue > allowedDiff) {
            newValue += (newValue.coerceAtLeast(compareWith) - newValue.coerceAtMost(compareWith)) / scaleFactor
        }
    } else if (newValue > compareWith && newValue / compareWith > allowedDiff) {
        /* move value down towards compareWith */
        newValue -= (newValue.coerceAtLeast(compareWith) - newValue.coerceAtMost(compareWith)) / scaleFactor
    }
    return newValue
}

inline val Float.sp: Float
    get() = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics))

fun Context.dimen(@DimenRes id: Int): Float = ceil(resources.getDimension(id))

/**
 * Math.rint rounds half to even first (10.5 becomes 10), so the outer ceil has nothing left to
 * round.
 */
fun Context.dimenInt(@DimenRes id: Int): Int = ceil(Math.rint(resources.getDimension(id).toDouble()).toFloat()).toInt()


val Context.displayWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.displayHeight: Int
    get() = resources.displayMetrics.heightPixels

val Context.dpi: Int
    get() = resources.displayMetrics.densityDpi

val Context.density: Float
    get() = resources.displayMetrics.density

/*
 * Small View and Canvas helpers for measuring, laying out and drawing custom views. Positions are
 * read as layout position plus translation. The listener-based helpers wait for a real measured
 * size or follow window attach state, and they keep no state beyond the listeners they register.
 */
package com.lordevio.ui.base.extensions

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

inline fun Canvas.clipSupport(rect: RectF) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Both branches remove the rectangle from the clip region, so later drawing skips it.
        clipOutRect(rect)
    } else {
        @Suppress("deprecation")
        clipRect(rect, Region.Op.DIFFERENCE)
    }
}

fun reconcileSize(contentSize: Int, measureSpec: Int): Int {
    val mode: Int = View.MeasureSpec.getMode(measureSpec)
    val specSize: Int = View.MeasureSpec.getSize(measureSpec)
    return when (mode) {

        View.MeasureSpec.EXACTLY -> specSize

        // For example, content 300 with a spec size of 200 yields 200.
        View.MeasureSpec.AT_MOST -> if (contentSize < specSize) contentSize else specSize
        View.MeasureSpec.UNSPECIFIED -> contentSize
        else -> contentSize
    }
}

inline fun View.afterMeasured(crossinline f: View.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layouts with a zero dimension keep the listener registered. It is removed before f
            // runs, so f runs only once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

inline fun View.getBounds(rect: RectF) {
    rect.apply {
        // Scale and rotation are not applied, only translation.
        top = this@getBounds.top + translationY
        bottom = this@getBounds.bottom + translationY
        left = this@getBounds.left + translationX
        right = this@getBounds.right + translationX
    }
}

inline fun View.boundLeft(): Float = left + translationX

inline fun View.boundRight(): Float = right + translationX

inline fun View.boundTop(): Float = top + translationY

inline fun View.boundBottom(): Float = bottom + translationY

/** Subscribes again each time the view is attached, and lets go while it is detached. */
fun View.subscribeWhileAttached(subscribe: () -> Unit, dispose: () -> Unit) =
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        // Only later attach events trigger this, so a view that is already attached waits until it
        // is next attached.
        override fun onViewAttachedToWindow(v: View) = subscribe()

        override fun onViewDetachedFromWindow(v: View) = dispose()
    })

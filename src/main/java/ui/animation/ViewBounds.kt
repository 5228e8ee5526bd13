/*
 * Keeps a bounds rectangle for a view and invalidates that view whenever setBounds replaces the
 * rectangle.
 */
package ui.animation

import android.graphics.RectF
import android.view.View

abstract class ViewBounds(val view: View) {
    protected val bounds = RectF()

    protected fun invalidateView() {
        view.invalidate()
    }

    open fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
        invalidateView()
    }
}

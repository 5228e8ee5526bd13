/*
 * Turns a short tap into a synthetic drag for MotionLayout. When a release lands within 20 px of
 * the press, it first sends a down at the anchor's horizontal center and then a move to the tap
 * point, and only then passes the real up on. The layout's own drag handling therefore runs as if
 * the user dragged from the anchor. Callers must set anchorView; without it, taps pass through
 * unchanged. The press position is kept in startX and startY between the down and the up.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout

abstract class AnchorMotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    var startX: Float? = null
    var startY: Float? = null

    var anchorView: View? = null

    /**
     * Both axes must differ by at most 20 px, and a null start gives false. For a start of
     * (100,100), an end of (115,90) passes and an end of (100,130) fails.
     */
    private fun isWithinSlop(firstX: Float?, secondX: Float, firstY: Float?, secondY: Float): Boolean {
        return if (firstX != null && firstY != null) {
            val x = Math.abs(firstX - secondX)
            val y = Math.abs(firstY - secondY)

            !(x > 20 || y > 20)

        } else {
            false
        }
    }

    // Replays a tap as a drag starting from the anchor's center
    private fun forwardTapToAnchor(event: MotionEvent) {
        val view = anchorView?.let { x + (width / 2) } ?: 0f
        if (view > 0f) {
            val millis = SystemClock.uptimeMillis()
            val millis1 = SystemClock.uptimeMillis()
            val firstFocus = anchorView!!.x + (anchorView!!.width / 2)
            // Both synthetic events keep the tap's y, so only the horizontal position travels from
            // the anchor center to the tap.
            val down = MotionEvent.obtain(millis, millis1, MotionEvent.ACTION_DOWN, firstFocus, event.y, 0)
            super.dispatchTouchEvent(down)

            val move = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, event.x, event.y, 0)
            super.dispatchTouchEvent(move)
            move.recycle()
            // Recycled only now: MotionLayout keeps the down and reads it again on the move.
            down.recycle()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps parents from stealing the gesture. This is released on cancel or after a
                // forwarded tap.
                parent?.requestDisallowInterceptTouchEvent(true)
                startX = ev.x
                startY = ev.y
            }


            MotionEvent.ACTION_UP -> {
                if (isWithinSlop(startX, ev.x, startY, ev.y) && anchorView != null) {
                    forwardTapToAnchor(ev)
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

}

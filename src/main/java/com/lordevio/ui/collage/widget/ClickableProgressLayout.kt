/*
 * Lets a tap on this MotionLayout drive its transition as if it were a drag. On a down event it
 * stops the parent from intercepting touches and stores the start point. On an up event that
 * counts as a click, it first feeds MotionLayout a synthetic down at the anchor's horizontal
 * center and a move to the tapped point. It then releases the parent and passes the real up on.
 * Taps do nothing special until a caller sets anchorView.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.motion.widget.MotionLayout

abstract class ClickableProgressLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    /**
     * Start point of the current gesture, overwritten on each down. It stays null until the first
     * down, so an up seen before any down is never treated as a click.
     */
    var startX: Float? = null
    var startY: Float? = null
    var anchorView: View? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                if (isClick(startX, ev.x, startY, ev.y) && anchorView != null) {
                    swipeTransition(ev)
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return super.dispatchTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    // Simulates a drag from the anchor's center to the tapped point so a tap drives the transition
    private fun swipeTransition(ev: MotionEvent) {
        // This value is only a gate: the fake drag runs when an anchor is set and this layout's
        // own x plus half its width is positive.
        val anchorXForProgress = if (anchorView != null) x + width / 2 else 0f

        if (anchorXForProgress > 0f) {
            // Starts at the anchor's horizontal center but at the tap's y, with both the down time
            // and the event time set to the current uptime.
            val down = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                anchorView!!.x + anchorView!!.width / 2,
                ev.y,
                0
            )
            // Calling super sends the fake events straight to MotionLayout, so this class's
            // override never sees them and the stored start point stays unchanged.
            super.dispatchTouchEvent(down)

            val move = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE,
                ev.x,
                ev.y,
                0
            )
            super.dispatchTouchEvent(move)
            move.recycle()
            // Recycled only now: MotionLayout keeps the down and reads it again on the move.
            down.recycle()
        }
    }

    /**
     * Uses an inclusive 20-pixel box on each axis. A start of (100,100) and an end of (115,95)
     * gives differences of 15 and 5, which is a click; an end of (125,100) gives 25 on x, which is
     * not.
     */
    private fun isClick(startX: Float?, endX: Float, startY: Float?, endY: Float): Boolean {
        if (startX == null || startY == null) return false
        val differenceX = Math.abs(startX - endX)
        val differenceY = Math.abs(startY - endY)
        return !(differenceX > 20 || differenceY > 20)
    }
}

/*
 * Holds one normalized span (start and end as fractions) with its drag state and the pixel
 * rectangles that RangeView lays out for it. regionAt hit-tests a touch x against those
 * rectangles.
 */
package com.lordevio.ui.edit.widget.range

import android.graphics.RectF
import com.lordevio.ui.edit.widget.range.RangeView.Companion.REGION_END
import com.lordevio.ui.edit.widget.range.RangeView.Companion.REGION_MIDDLE
import com.lordevio.ui.edit.widget.range.RangeView.Companion.REGION_NONE
import com.lordevio.ui.edit.widget.range.RangeView.Companion.REGION_START

class Range {
    /**
     * Fires only when start or end actually changes value.
     */
    var onChange: (() -> Unit)? = null

    var start = 0f
        set(value) {
            if (field != value) {
                field = value
                onChange?.invoke()
            }
        }

    /**
     * The default span runs from 0 to 0.2.
     */
    var end = .2f
        set(value) {
            if (field != value) {
                field = value
                onChange?.invoke()
            }
        }

    /**
     * RangeView sets this on touch down and reads it while dragging.
     */
    var region = REGION_NONE

    /**
     * When a lock is set, RangeView skips resizing that edge, but the whole span can still be
     * shifted.
     */
    var startLocked = false
    var endLocked = false

    /** Rectangle representing range  */
    var rangeRect = RectF()

    /** Rectangle represent left touch area  */
    var leftTouchRect = RectF()

    /** Rectangle represent right touch area  */
    var rightTouchRect = RectF()

    /** Rectangle represent left dragging handle  */
    var leftHandleRect = RectF()

    /** Rectangle represent right dragging handle  */
    var rightHandleRect = RectF()

    fun regionAt(x: Float): Int {
        when {
            // The handle touch areas are tested before the body, so a touch that falls in both
            // resizes. The left area returns REGION_MIDDLE, which RangeView treats as a start
            // resize, and the body returns REGION_START, which it treats as a shift.
            leftTouchRect.left <= x && leftTouchRect.right >= x -> return REGION_MIDDLE
            rightTouchRect.left <= x && rightTouchRect.right >= x -> return REGION_END
            rangeRect.left <= x && rangeRect.right >= x -> return REGION_START
            else -> return REGION_NONE
        }
    }
}

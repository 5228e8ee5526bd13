/*
 * An abstract view that lets the user drag normalized ranges along a horizontal line. onLayout
 * derives the line from padding and the handle and touch sizes, and layoutRanges maps each Range's
 * start and end to pixel rectangles, both on layout and before each draw. On touch down each range
 * picks a region, on move the pixel delta becomes a fraction of the line width that shifts or
 * resizes each range within min and max, and on up the listener hears the drag end. Subclasses do
 * the actual drawing.
 */
package com.lordevio.ui.edit.widget.range

import com.lordevio.ui.base.extensions.dp
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editor.video.motion.fast.slow.R
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.resolveMeasuredSize
import kotlin.math.abs

abstract class RangeView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    interface OnRangeListener {
        fun onDragEnd()
        fun onDragStart()
    }

    /**
     * These are the region codes returned by Range.regionAt and branched on in dragRanges.
     */
    companion object {
        val REGION_MIDDLE = 0
        val REGION_START = 1
        val REGION_END = 2
        val REGION_NONE = 3
    }

    /**
     * The index of the last range that had a region when the finger lifted; if several ranges were
     * hit, the highest index wins.
     */
    var lastChange = 0
    private var lastX: Float = 0f
    protected var bound: RectF = RectF()
    protected var line: RectF = RectF()
    var onRangeListener: OnRangeListener? = null
    var ranges = ArrayList<Range>()
    /**
     * Turning this off disables only shiftRange; edges can still be resized.
     */
    var movable: Boolean = true

    /**
     * min and max limit the span length as fractions of the line width.
     */
    var min: Float = 0.1f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var max: Float = 1.0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * These are defaults that readAttributes may replace from XML.
     */
    private var handleWidth: Float = dpToPx(16f)
    private var touchPadding: Float = dpToPx(20f)

    init {
        // By default there is a single 0 to 0.2 range that redraws whenever its bounds change.
        ranges.add(Range().apply { onChange = { invalidate() } })
        readAttributes(context, attributeSet, defStyleAttr, 0)
    }

    fun getStart(index: Int = 0) = ranges[index].start
    fun getEnd(index: Int = 0) = ranges[index].end

    fun setStart(value: Float, index: Int = 0) = run { ranges[index].start = value }
    fun setEnd(value: Float, index: Int = 0) = run { ranges[index].end = value }

    fun getFingerLeftDraw(index: Int = 0) = ranges[index].leftHandleRect

    private fun dragRanges(delta: Float) {
        ranges.forEach { r ->
            val start = r.start
            val end = r.end
            // Worked example: on a 500 px line, a 50 px move gives d = 0.1.
            val d = delta / line.width()
            when (r.region) {
                REGION_MIDDLE -> {
                    // If moving the start would push the span outside min or max, the whole range
                    // moves instead. Example: start 0.2, end 0.4, min 0.1 and d = 0.15 would leave
                    // 0.05, so the range shifts.
                    if (isStartBlocked(r, d)) shiftRange(r, d)
                    else if (!r.startLocked) resizeStart(r, d)
                }
                REGION_START -> shiftRange(r, d)
                REGION_END -> {
                    if (isEndBlocked(r, d)) shiftRange(r, d)
                    else if (!r.endLocked) resizeEnd(r, d)
                }
            }
            if (start != r.start || end != r.end)
                redraw()
        }
    }

    /**
     * Tests the span after moving the start by d against min and max.
     */
    private fun isStartBlocked(r: Range, d: Float): Boolean {
        val newStart = r.start + d
        val newRange = r.end - newStart
        return newRange < min || newRange > max
    }

    /**
     * The mirror of isStartBlocked, applied to the end edge.
     */
    private fun isEndBlocked(r: Range, d: Float): Boolean {
        val newEnd = r.end + d
        val newRange = newEnd - r.start
        return newRange < min || newRange > max
    }

    private fun resizeEnd(r: Range, d: Float) {
        val newEnd = r.end + d
        val newRange = newEnd - r.start
        // Worked example: start 0.3, end 0.5, min 0.1, max 1 and d = 0.6 give 1.1, which the clamp
        // reduces to 1.
        if (abs(newRange) <= max) {
            r.end += d
            // The end is capped at 1, then kept at least min and at most max away from start.
            r.end = minOf(r.start + max, maxOf(r.start + min, minOf(r.end, 1f)))
        }
    }

    private fun shiftRange(r: Range, d: Float) {
        if (!movable) return
        val range = r.end - r.start
        // The length stays fixed: the leading edge moves and is clamped, then the other edge is
        // rebuilt. Example: 0.7 to 0.9 with d = 0.2 gives 0.8 to 1.
        if (d > 0) {
            r.end += d
            if (r.end > 1f) r.end = 1f
            r.start = r.end - range
        } else {
            r.start += d
            if (r.start < 0f) r.start = 0f
            r.end = r.start + range
        }
    }

    private fun resizeStart(r: Range, d: Float) {
        // Worked example: end 0.5, min 0.1, start 0.3 and d = -0.4 give -0.1, which the clamp
        // raises to 0.
        if (abs(r.end - (r.start + d)) >= min) {
            r.start += d
            r.start = maxOf(minOf(maxOf(0f, r.start), r.end - min), r.end - max)
        }
    }

    private fun redraw() {
        invalidate()
    }

    private fun notifyDragEnd() {
        onRangeListener?.onDragEnd()
    }

    private fun notifyDragStart() {
        onRangeListener?.onDragStart()
    }

    /**
     * Sets only the left and right edges; top and bottom come from the copy made in onLayout.
     */
    open fun layoutRanges() {
        ranges.forEach { r ->
            r.rangeRect.left = line.left + line.width() * r.start
            r.rangeRect.right = line.left + line.width() * r.end

            r.leftHandleRect.left = r.rangeRect.left
            // The handles sit inside the range edges, and each touch area extends touchPadding / 2
            // beyond its handle on both sides. With the defaults that makes a 36 dp target.
            r.leftHandleRect.right = r.rangeRect.left + handleWidth
            r.rightHandleRect.left = r.rangeRect.right - handleWidth
            r.rightHandleRect.right = r.rangeRect.right

            val padding = touchPadding / 2
            r.leftTouchRect.left = r.leftHandleRect.left - padding
            r.leftTouchRect.right = r.leftHandleRect.right + padding
            r.rightTouchRect.left = r.rightHandleRect.left - padding
            r.rightTouchRect.right = r.rightHandleRect.right + padding
        }
    }

    /**
     * Replaces all ranges with two: one from 0 to 0.2 with its start locked and one from 0.8 to 1
     * with its end locked.
     */
    fun initRanges() {
        ranges = ArrayList<Range>().apply {
            add(Range().apply {
                onChange = { invalidate() }
                startLocked = true
            })
            add(Range().apply {
                onChange = { invalidate() }
                endLocked = true
                start = .8f
                end = 1f
            })
        }
    }

    fun readAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attributeSet != null) {
            // Missing attributes keep the current values, and the typed array is recycled even if
            // reading fails.
            val a = context.theme.obtainStyledAttributes(attributeSet, R.styleable.RangeView, defStyleAttr, defStyleRes)
            try {
                touchPadding = a.getDimension(R.styleable.RangeView_touchPadding, touchPadding)
                handleWidth = a.getDimension(R.styleable.RangeView_handleWidth, handleWidth)
            } finally {
                a.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Subclasses that call super first draw with rectangles that match the current start and
        // end.
        layoutRanges()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bound.left = paddingLeft.toFloat()
        bound.top = paddingTop.toFloat()
        bound.right = (width - paddingRight).toFloat()
        bound.bottom = (height - paddingBottom).toFloat()
        // Worked example: a 300 px width with no padding and the default sizes at 1x density gives
        // a line from 16 to 280, 264 px wide.
        line.set(bound.left + handleWidth, bound.top, bound.right - touchPadding, bound.bottom)

        /* Copy the new line bounds to the range rectangles */
        ranges.forEach { r ->
            r.rangeRect.set(line)
            // Every rectangle takes its vertical extent from this copy.
            r.leftTouchRect.set(line)
            r.rightTouchRect.set(line)
            r.leftHandleRect.set(line)
            r.rightHandleRect.set(line)
        }

        /* Recalculate ranges rectangle */
        layoutRanges()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The preferred size is 200 dp wide and 30 dp tall plus vertical padding, resolved against
        // the parent's spec.
        val w = 200.dp
        val h = 30.dp + paddingTop + paddingBottom
        setMeasuredDimension(resolveMeasuredSize(w, widthMeasureSpec), resolveMeasuredSize(h, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from intercepting the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                // Every range is hit-tested, and onDragStart fires once for each range that was
                // hit.
                ranges.forEach { range ->
                    range.region = range.regionAt(x)
                    if (range.region != REGION_NONE)
                        notifyDragStart()
                    lastX = x
                }
                true
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // onDragEnd fires once for each range that still holds a region.
                ranges.forEachIndexed { i, it ->
                    if (it.region != REGION_NONE) {
                        notifyDragEnd()
                        lastChange = i
                    }
                }
                // The view still receives later events because ACTION_DOWN returned true.
                false
            }
            MotionEvent.ACTION_MOVE -> {
                // Ranges with REGION_NONE match no branch in dragRanges and stay where they are.
                dragRanges(x - lastX)
                lastX = x
                false
            }
            else -> false
        }
    }
}

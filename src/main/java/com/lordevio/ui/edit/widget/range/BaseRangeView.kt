/*
 * Lays out and drives a two-handle range selector whose start and end are fractions from 0 to 1 of
 * a horizontal track; the class itself draws nothing. Layout fixes the track rectangle from
 * padding, and recalculateBounds maps start and end onto pixel rectangles for the selection, the
 * drawn handles and their wider hit areas. A touch-down picks a zone from those rectangles. Each
 * move turns the pixel delta into a fraction and shifts start, end or both while keeping end minus
 * start between min and max. The listener hears when a drag begins, each change and when it ends,
 * and subclasses draw using the protected rectangles.
 */
package com.lordevio.ui.edit.widget.range

import com.lordevio.ui.base.extensions.dp
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View


import com.lordevio.ui.base.extensions.reconcileSize

import editor.video.motion.fast.slow.R

import kotlin.math.max
import kotlin.math.min

/**
 * Base class of two sided seekbar (range with start and end).
 */
abstract class BaseRangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Listen of changes.
     */
    var onRangeListener: OnRangeListener? = null

    /**
     * Start position.
     */
    var start = 0f
        set(value) {
            // Setting start, end, min or max from code only stores the value and redraws; nothing
            // is clamped and the listener is not called.
            if (field == value) return
            field = value
            invalidate()
        }
    /**
     * End position.
     */
    var end = 0.2f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Minimal range end - start.
     */
    var min = 0.1f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Maximum range end - start
     */
    var max = 1f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }


    /**
     * Pixel rectangles shared with subclasses: bound is the padded content area, line the track,
     * select the chosen span, the Draw pair the visible handles and fingerLeft/fingerRight their
     * hit areas; onLayout fills them and recalculateBounds updates their left and right.
     */
    protected var bound = RectF()
    protected var line = RectF()
    protected var select = RectF()
    protected var fingerLeft = RectF()
    protected var fingerRight = RectF()
    protected var fingerLeftDraw = RectF()
    protected var fingerRightDraw = RectF()

    /**
     * Handle width and hit-area width in pixels, as dp defaults that styled attributes can
     * override.
     */
    private var fingerDrawWidth = 16f.dp
    private var touchZoneWidth = 20f.dp

    /**
     * Zone chosen at touch-down; it stays fixed for the whole gesture and picks the move rule.
     */
    private var currentZone: Int = ZONE_NONE
    /**
     * Last seen x, updated on every move so each move applies only the delta since the previous
     * event.
     */
    private var xDown = 0f

    init {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs == null) return
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.BaseRangeView, defStyleAttr, defStyleRes)
        try {
            touchZoneWidth = array.getDimension(R.styleable.BaseRangeView_touchZoneWidth, touchZoneWidth)
            fingerDrawWidth = array.getDimension(R.styleable.BaseRangeView_fingerDrawWidth, fingerDrawWidth)
        } finally {
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Asks for 200dp of width and 30dp plus vertical padding of height, each passed through
        // reconcileSize with the parent's measure spec.
        val size = 200.dp
        val height = 30.dp + paddingTop + paddingBottom
        setMeasuredDimension(reconcileSize(size, widthMeasureSpec), reconcileSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bound.apply {
            this.left = paddingLeft.toFloat()
            this.top = paddingTop.toFloat()
            this.right = (width - paddingRight).toFloat()
            this.bottom = (height - paddingBottom).toFloat()
        }

        // The track is inset by one handle width on the left so the left handle still fits at
        // start 0, and by the touch-zone width on the right; the copies below give every rectangle
        // the track's top and bottom.
        line.set(bound.left + fingerDrawWidth, bound.top, bound.right - touchZoneWidth, bound.bottom)
        select.set(line)
        fingerLeft.set(line)
        fingerRight.set(line)
        fingerLeftDraw.set(line)
        fingerRightDraw.set(line)
        recalculateBounds()
    }

    /**
     * Recalculate bounds of finger and draw bounds.
     */
    open fun recalculateBounds() {
        // Example: a track from 16 to 416 px (width 400) with start 0.25 and end 0.5 gives a
        // selection from 116 to 216; a 16 px left handle is drawn from 100 to 116, and with a 20
        // px touch zone its hit area spans 90 to 126.
        select.apply {
            left = line.left + line.width() * start
            right = line.left + line.width() * end
        }
        fingerLeftDraw.apply {
            left = select.left - fingerDrawWidth
            right = select.left
        }
        fingerRightDraw.apply {
            left = select.right
            right = select.right + fingerDrawWidth
        }
        val halfTouchZoneWidth = touchZoneWidth / 2
        fingerLeft.apply {
            left = fingerLeftDraw.left - halfTouchZoneWidth
            right = fingerLeftDraw.right + halfTouchZoneWidth
        }
        fingerRight.apply {
            left = fingerRightDraw.left - halfTouchZoneWidth
            right = fingerRightDraw.right + halfTouchZoneWidth
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag until touch-up.
                parent.requestDisallowInterceptTouchEvent(true)
                currentZone = getZone(x)
                if (currentZone != ZONE_NONE) {
                    onStartChange()
                }
                xDown = x
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - xDown
                xDown = x
                handleMove(dx)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                if (currentZone != ZONE_NONE) {
                    onEndChange()
                }
            }
        }

        return false
    }

    private fun handleMove(dx: Float) {
        val startOld = start
        val endOld = end
        // Pixels become a fraction of the track: a 40 px drag on a 400 px track is 0.1.
        val dPercentage = dx / line.width()
        when (currentZone) {
            ZONE_START -> {
                // When moving only this handle would push the span below min or above max, the
                // whole range shifts instead, so the other handle is dragged along.
                if (isNeedMoveLeft(dPercentage)) {
                    moveRange(dPercentage)
                } else {
                    moveStart(dPercentage)
                }
            }
            ZONE_END -> {
                if (isNeedMoveRight(dPercentage)) {
                    moveRange(dPercentage)
                } else {
                    moveEnd(dPercentage)
                }
            }
            ZONE_RANGE -> {
                moveRange(dPercentage)
            }
            ZONE_NONE -> {
            }
        }
        // The listener hears about a move only when something changed after clamping.
        if (startOld != start || endOld != end) {
            onChange()
        }
    }

    private fun isNeedMoveLeft(dPercentage: Float): Boolean {
        // Example: start 0.2, end 0.35, min 0.1; dragging start right by 0.1 leaves a span of
        // 0.05, below min, so the range moves.
        val pos = end - (start + dPercentage)
        return pos < min || pos > max
    }

    private fun isNeedMoveRight(dPercentage: Float): Boolean {
        val pos = end + dPercentage - start
        return pos < min || pos > max
    }

    private fun moveStart(dPercentage: Float) {
        start += dPercentage
        // Start is clamped to at least 0, then to at most end - min, then to at least end - max;
        // the last bound wins if they conflict.
        var startNew = max(0f, start)
        startNew = min(startNew, end - min)
        start = max(startNew, end - max)
    }


    private fun moveRange(dPercentage: Float) {
        // The span is kept; only the leading edge is clamped to the 0..1 track and the other edge
        // follows it.
        val range = end - start
        if (dPercentage > 0f) {
            end += dPercentage
            if (end > 1f) end = 1f
            start = end - range
        } else {
            start += dPercentage
            if (start < 0f) start = 0f
            end = start + range
        }
    }

    private fun moveEnd(dPercentage: Float) {
        end += dPercentage
        // Mirrors moveStart: end is capped at 1, raised to at least start + min, and finally
        // capped at start + max.
        var endNew = min(end, 1f)
        endNew = max(endNew, start + min)
        end = min(endNew, start + max)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bounds are rebuilt on each draw so values set through the setters show up; subclasses
        // draw after calling this.
        recalculateBounds()
    }

    protected fun onChange() {
        onRangeListener?.onChangeRange(start, end)
        invalidate()
    }

    protected fun onStartChange() {
        onRangeListener?.onStartChangeRange()
    }

    protected fun onEndChange() {
        onRangeListener?.onEndChangeRange()
    }

    private fun getZone(x: Float): Int = when {
        // Checked in order, so where hit areas overlap the start handle wins, then the end handle,
        // then the selection body.
        fingerLeft.left <= x && fingerLeft.right >= x -> ZONE_START
        fingerRight.left <= x && fingerRight.right >= x -> ZONE_END
        select.left <= x && select.right >= x -> ZONE_RANGE
        else -> ZONE_NONE
    }

    companion object {
        private const val ZONE_START = 0
        private const val ZONE_RANGE = 1
        private const val ZONE_END = 2
        private const val ZONE_NONE = 3
    }

    /**
     * A drag starts when touch-down lands in a zone, brings one change call for each move that
     * alters the range, and ends on touch-up.
     */
    interface OnRangeListener {
        fun onStartChangeRange()
        fun onChangeRange(start: Float, end: Float)
        fun onEndChangeRange()
    }
}

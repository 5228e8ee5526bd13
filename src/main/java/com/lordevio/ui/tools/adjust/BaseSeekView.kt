package com.lordevio.ui.tools.adjust

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Base of the tools sliders: a value in 0..1 picked by touching or dragging along trackBound.
 * Subclasses lay out trackBound and draw; bound is the padded content area and touchBound the
 * handle's touch area, which follows the value along the track.
 */
abstract class BaseSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val trackBound = RectF()
    val touchBound = RectF()
    val bound = RectF()

    /**
     * Where the current touch went down: ZONE_NONE without a touch, ZONE_TRACK while the value
     * follows the finger, ZONE_OUTSIDE for a touch that began away from the track.
     */
    protected var currentZone = ZONE_NONE
        private set

    private var seekListener: ((Float) -> Unit)? = null

    // The value the view had when it was attached, which reset() returns to.
    private var defaultValue: Float? = null

    var value: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            onValueChanged(field)
            invalidate()
        }

    fun setOnSeekListener(listener: (Float) -> Unit) {
        seekListener = listener
    }

    /**
     * Returns to the value the view started with and tells the listener.
     */
    fun reset() {
        value = defaultValue ?: value
        seekListener?.invoke(value)
    }

    open fun onValueChanged(value: Float) {
        updateProgress()
        updateValueBound()
        moveTouchBound()
    }

    open fun updateProgress() = Unit

    open fun updateValueBound() = Unit

    /**
     * Call after trackBound is laid out: sets bound to the padded area and touchBound to a square
     * of the view's content height around the handle.
     */
    fun updateBounds() {
        bound.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        val half = bound.height() / 2f
        touchBound.set(-half, bound.top, half, bound.bottom)
        moveTouchBound()
    }

    /**
     * Lays bound and touchBound out again after a subclass has moved trackBound.
     */
    open fun recalculateBounds() = updateBounds()

    private fun moveTouchBound() {
        val x = trackBound.left + value * trackBound.width()
        touchBound.offset(x - touchBound.centerX(), 0f)
    }

    // Bounds follow every layout, after a subclass has laid trackBound out in onLayout.
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)
        updateBounds()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (defaultValue == null) defaultValue = value
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val onTrack = touchBound.contains(event.x, event.y) ||
                        (event.x in trackBound.left..trackBound.right && event.y in bound.top..bound.bottom)
                currentZone = if (onTrack) ZONE_TRACK else ZONE_OUTSIDE
                if (onTrack) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    seekTo(event.x)
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (currentZone == ZONE_TRACK) seekTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (currentZone == ZONE_TRACK) parent?.requestDisallowInterceptTouchEvent(false)
                currentZone = ZONE_NONE
                invalidate()
            }
        }
        return true
    }

    private fun seekTo(x: Float) {
        if (trackBound.width() <= 0f) return
        value = (x - trackBound.left) / trackBound.width()
        seekListener?.invoke(value)
    }

    companion object {
        const val ZONE_NONE = 0
        const val ZONE_TRACK = 1
        const val ZONE_OUTSIDE = 2
    }
}

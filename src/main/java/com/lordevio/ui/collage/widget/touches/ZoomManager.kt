/*
 * Turns touch events into zoom and pan callbacks on a ZoomListener. Each event goes first to a
 * ScaleGestureDetector, whose listener turns pinch changes into a relative scale step and
 * focus-point movement. Single-finger drags are tracked by pointer id and reported as deltas while
 * no pinch is running. Each scale step is multiplied into the scale from ValuesDelegate and
 * clamped to the min/max range, so the listener gets an absolute scale but relative translations.
 */
package com.lordevio.ui.collage.widget.touches

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.math.max
import kotlin.math.min

/**
 *
 * Allows you to translate and zoom [View]
 *
 * */
class ZoomManager(
    context: Context, private val zoomListener: ZoomListener,
    private val valuesDelegate: ValuesDelegate,
    private val minimumScale: Float = 0.5f,
    private val maximumScale: Float = 2f,

    ) : View.OnTouchListener {

    private inner class TransformInfo {
        internal var deltaX = 0f
        internal var deltaY = 0f
        internal var deltaScale = 0f
        internal var pivotX = 0f
        internal var pivotY = 0f
    }

    private inner class ScaleGestureListener : ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Scale factor seen at the previous onScale, starting from the detector's factor when the
         * pinch begins.
         */
        private var prevScaleFactor = 0f
        private var pivotX = 0f
        private var pivotY = 0f

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            pivotX = detector.focusX
            pivotY = detector.focusY
            prevScaleFactor = if (isScaleEnabled) detector.scaleFactor else 1f
            // Returning true lets the detector go on to deliver onScale calls for this pinch.
            return isTextPinchZoomable
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) = Unit

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val transformInfo = TransformInfo()
            val scaleFactor = if (isScaleEnabled) detector.scaleFactor else 1f
            // Because onScale returns false, the detector keeps accumulating, so scaleFactor is
            // cumulative since the pinch began. Subtracting the previous value and adding 1 gives
            // this step: a previous 1.10 and a current 1.15 give 1.05, and a previous 1.10 and a
            // current 1.05 give 0.95.
            transformInfo.deltaScale = scaleFactor + 1f - prevScaleFactor
            prevScaleFactor = scaleFactor
            // Movement of the focus point pans during a pinch. The pivot then moves to the new
            // focus, so the next delta is measured from here.
            transformInfo.deltaX = if (isTranslateEnabled) detector.focusX - pivotX else 0f
            transformInfo.deltaY = if (isTranslateEnabled) detector.focusY - pivotY else 0f
            pivotX = detector.focusX
            pivotY = detector.focusY
            transformInfo.pivotX = pivotX
            transformInfo.pivotY = pivotY
            onZoom(transformInfo.deltaScale)
            onTranslate(transformInfo.deltaX, transformInfo.deltaY)
            return !isTextPinchZoomable
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(ev: MotionEvent): Boolean = true
    }

    /**
     * This flag determines whether to enable translation(pan) functionality to the
     * attached view or not
     */
    private var isTranslateEnabled = true

    /**
     * This flag determines whether to enable pinch to zoom functionality to the
     * attached view or not
     */
    private val isTextPinchZoomable = true

    /**
     * This flag determines whether the pinch scale factor is applied
     */
    private var isScaleEnabled = true

    private val scaleGestureDetector = ScaleGestureDetector(context, ScaleGestureListener())
    private val gestureListener = GestureDetectorCompat(context, GestureListener())
    /**
     * Pointer whose movement drives panning; INVALID_POINTER_ID after up or cancel.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var prevX = 0f
    private var prevY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureListener.onTouchEvent(event)
        if (!isTranslateEnabled)
            return true
        val action = event.action
        when (action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                prevX = event.x
                prevY = event.y
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                // -1 means the tracked pointer is not in this event, so the move is ignored.
                if (pointerIndex != -1) {
                    val currX = event.getX(pointerIndex)
                    val currY = event.getY(pointerIndex)
                    // During a pinch the scale listener supplies translation, but prevX/prevY
                    // still update so panning does not jump when the pinch ends.
                    if (!scaleGestureDetector.isInProgress)
                        onTranslate(currX - prevX, currY - prevY)
                    prevX = currX
                    prevY = currY
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID

            }
            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The lifted pointer's index is packed into the action bits: mask first, then
                // shift.
                val pointerIndex = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another finger still down
                    // and the previous position is reset to it, so the next move does not jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    prevX = event.getX(newPointerIndex)
                    prevY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }

    /**
     * This method is responsible for zooming
     *
     * @param deltaScale Relative scale, by which attached [View] should be scaled
     */
    private fun onZoom(deltaScale: Float) {
        // With the defaults, a scale of 1.9 and a step of 1.1 give 2.09, which is clamped to 2. A
        // scale of 0.6 and a step of 0.8 give 0.48, which is clamped to 0.5.
        val scale = max(minimumScale, min(maximumScale, valuesDelegate.scale * deltaScale))
        zoomListener.onZoom(scale)
    }

    /**
     * This method is responsible for the translation of the view
     *
     * @param deltaX Relative X position
     * @param deltaY Relative Y position
     */
    private fun onTranslate(deltaX: Float, deltaY: Float) {
        zoomListener.onTranslation(deltaX, deltaY)
    }
}

/*
 * Turns touch input into zoom and pan calls on a ZoomListener. Each event goes first to a scale
 * detector and a gesture detector, and then to a single-pointer pan tracker. The pan tracker
 * follows one active pointer and skips panning while a pinch is in progress. A pinch produces a
 * step in scale, which is multiplied by the scale from the ScaleDelegate and clamped, together
 * with a pan that follows the focus point. When a pointer lifts, tracking moves to the remaining
 * pointer so that the pan does not jump.
 */
package collage2

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.GestureDetectorCompat

class ZoomTouchListener(
    context: Context,
    private val zoomListener: ZoomListener,
    private val valuesDelegate: ScaleDelegate,
    private val minScale: Float,
    private val maxScale: Float
) : View.OnTouchListener {
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetectorCompat(context, TapListener())

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var lastFocusX = 0f
    private var lastFocusY = 0f
    private val scaleAllowed = true
    private var zoomEnabled = true
    private var moveEnabled = true

    private fun panBy(deltaX: Float, deltaY: Float) {
        zoomListener.translate(deltaX, deltaY)
    }

    /**
     * A step is multiplied by the current scale and clamped to the allowed range. For example, a
     * current scale of 2 and a step of 1.1 give 2.2, which becomes maxScale if maxScale is 2.
     */
    private fun zoomBy(factor: Float) {
        var factor = factor
        factor *= valuesDelegate.scale
        factor = Math.max(minScale, Math.min(maxScale, factor))
        zoomListener.setScale2(factor)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // With moving off, the detectors still see the event but the pan tracking is skipped.
        if (!moveEnabled) {
            return true
        }
        val action = event.action
        // The masked action is a subset of the raw action's bits, so this ANDing yields the masked
        // action with the pointer index removed.
        when (action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastFocusX = event.x
                lastFocusY = event.y
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex != -1) {
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    if (!scaleDetector.isInProgress) {
                        panBy(x - lastFocusX, y - lastFocusY)
                    }
                    lastFocusX = x
                    lastFocusY = y
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The pointer index sits in the action's index bits and is shifted down to a plain
                // index.
                val pointerIndex =
                    action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // The active pointer went up, continue tracking with the other one
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastFocusX = event.getX(newPointerIndex)
                    lastFocusY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }

    /**
     * Its own last focus and last scale shadow the outer fields and are reset by every
     * onScaleBegin.
     */
    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        private var lastFocusX = 0f
        private var lastFocusY = 0f
        private var lastScale = 0f
        /**
         * onScale returns false, so the detector keeps its scale factor as a running total since
         * the pinch began. The step is then 1 plus the growth since the last call. For example,
         * totals of 1.2 and then 1.3 after a begin value of 1.0 give steps of 1.2 and then 1.1.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val values = ZoomValues()
            var scaleFactor = if (zoomEnabled) detector.scaleFactor else 1f
            values.scale = 1 + scaleFactor - lastScale
            lastScale = scaleFactor
            // The pan follows the focus point between calls and is zero while moving is off.
            values.deltaX = if (moveEnabled) detector.focusX - lastFocusX else 0f
            values.deltaY = if (moveEnabled) detector.focusY - lastFocusY else 0f
            lastFocusX = detector.focusX
            lastFocusY = detector.focusY
            values.setFocusX(lastFocusX)
            values.setFocusY(lastFocusY)
            zoomBy(values.scale)
            panBy(values.deltaX, values.deltaY)
            return !scaleAllowed
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            lastFocusX = detector.focusX
            lastFocusY = detector.focusY
            lastScale = if (zoomEnabled) detector.scaleFactor else 1f
            return scaleAllowed
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {}

    }

    private inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    private inner class ZoomValues {
        var scale = 0f
        var deltaX = 0f
        var deltaY = 0f
        fun setFocusX(lastFocusX: Float) {}
        fun setFocusY(lastFocusY: Float) {}
    }
}

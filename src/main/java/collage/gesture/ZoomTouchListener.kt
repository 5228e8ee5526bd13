/*
 * Turns raw touches into pan and zoom callbacks. Every event goes first to a ScaleGestureDetector
 * and a gesture detector. A single tracked pointer then produces pan deltas, which are suppressed
 * while a pinch is in progress. During a pinch, ScaleListener derives a step factor, multiplies it
 * by the delegate's scale, clamps the product to minScale..maxScale, and also pans by the movement
 * of the focus point. On POINTER_UP, tracking hands over to the remaining finger so panning does
 * not jump.
 */
package collage.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.math.max
import kotlin.math.min

internal class ZoomTouchListener(
    context: Context,
    private val zoomListener: ZoomListener,
    private val valuesDelegate: ScaleDelegate,
    private val minScale: Float,
    private val maxScale: Float
) :
    View.OnTouchListener {
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    private var moveEnabled: Boolean = true
    private val scaleEnabled: Boolean = true
    private var panEnabled: Boolean = true

    private var activePointerId = -1
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetectorCompat(context, TapListener())

    private fun dispatchPan(x: Float, y: Float) {
        zoomListener.onPan(x, y)
    }

    private fun dispatchZoom(scale: Float) {
        // Produces an absolute scale, not a factor. Example: with scale 2.0 and bounds 0.5..3.0, a
        // step of 1.05 gives 2.1, while a step of 1.6 gives 3.2, which is clamped to 3.0.
        val rescaledScale =
            max(minScale, min(maxScale, valuesDelegate.scale * scale))
        zoomListener.onZoom(rescaledScale)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The detectors see every event before the moveEnabled check, so pinch detection runs even
        // when moving is off.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (!moveEnabled) return true
        val action = event.action
        val x: Float
        // ANDing with action leaves actionMasked unchanged, so the pointer-index bits are stripped
        // and ACTION_POINTER_UP can match.
        when (event.actionMasked and action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                // Save the ID of this pointer
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                // Find the index of the active pointer and fetch its position
                val pointerIndex = event.findPointerIndex(activePointerId)
                // -1 means the tracked pointer is not part of this event, for example after UP
                // reset it, and the move is then ignored.
                if (pointerIndex != -1) {
                    x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    // Calculate the distance moved
                    if (!scaleDetector.isInProgress) {
                        // During a pinch, ScaleListener pans by focus movement instead. The last
                        // position still updates, so panning does not jump after the pinch.
                        dispatchPan(x - lastTouchX, y - lastTouchY)
                    }

                    // Remember this touch position for the next move event
                    lastTouchX = x
                    lastTouchY = y
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = -1
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val actionIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(actionIndex)
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (actionIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    lastTouchY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }

    private inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(ev: MotionEvent): Boolean {
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        private var lastScale: Float = 0f
        private var focusX: Float = 0f
        private var focusY: Float = 0f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val state = ScaleState()
            // Adds the change in scaleFactor since the last callback to 1. Example: onScaleBegin
            // stores 1.0, a factor of 1.05 then gives 1.05, and a following factor of 1.03 gives
            // 1.03 + 1 - 1.05 = 0.98.
            state.scaleValue = (if (panEnabled) detector.scaleFactor else 1f) + 1 - lastScale
            lastScale = if (panEnabled) detector.scaleFactor else 1f

            state.focusDeltaX = if (moveEnabled) detector.focusX - focusX else 0f
            state.focusDeltaY = if (moveEnabled) detector.focusY - focusY else 0f
            focusX = detector.focusX
            focusY = detector.focusY
            state.focusX = focusX
            state.focusY = focusY
            dispatchZoom(state.scaleValue)
            dispatchPan(state.focusDeltaX, state.focusDeltaY)
            // Since scaleEnabled is true, this returns false, and ScaleGestureDetector treats the
            // event as not handled.
            return !scaleEnabled
        }

        /**
         * Seeds the focus point and lastScale so that the first onScale measures from the start of
         * the pinch; returning true lets the detector continue the gesture.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            focusX = detector.focusX
            focusY = detector.focusY
            lastScale = (if (panEnabled) detector.scaleFactor else 1f)
            return scaleEnabled
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {}
    }

    private inner class ScaleState {
        var focusDeltaX: Float = 0f
        var focusDeltaY: Float = 0f
        var scaleValue: Float = 0f
        var focusX: Float
            set(value) {}
            get() {
                return 0f
            }
        var focusY: Float
            set(value) {}
            get() {
                return 0f
            }
    }

}

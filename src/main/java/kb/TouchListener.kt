package kb

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.lordevio.ui.tools.editor.Vector2D

/**
 * Moves an editor item with one finger, scales it by pinching and, when rotation is enabled,
 * turns it with two fingers. A tap goes to the click listener, a long press to its long click.
 * While the item is dragged the delete button shows in place of the delete background; releasing
 * the item over the button removes it through the remove listener.
 */
class TouchListener(
    context: Context,
    private val parent: View,
    private val view: View,
    private val deleteView: View?,
    private val deleteBackground: View?,
    private val isRotateEnabled: Boolean,
    private val removeListener: ItemRemoveListener,
    private val clickListener: OnItemClickListener?,
    private val holder: BackgroundExecutor
) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.onClick(view)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            clickListener?.onLongClick(view)
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (view.scaleY * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            // The sign of scaleX carries the mirroring, so only its size changes.
            view.scaleX = if (view.scaleX < 0) -scale else scale
            view.scaleY = scale
            return true
        }
    })

    private var lastX = 0f
    private var lastY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private val previousSpan = Vector2D()
    private val currentSpan = Vector2D()
    private var isDragging = false
    private val deleteRect = Rect()
    private val location = IntArray(2)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                removeListener.onItemChange(view)
                if (holder === parent) view.bringToFront()
                lastX = event.rawX
                lastY = event.rawY
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) spanOf(event, previousSpan)
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    if (isRotateEnabled) {
                        spanOf(event, currentSpan)
                        val angle = previousSpan.angleBetween(currentSpan)
                        if (!angle.isNaN()) view.rotation = view.rotation + angle
                        previousSpan.set(currentSpan.x, currentSpan.y)
                    }
                } else if (event.findPointerIndex(activePointerId) != -1 && !scaleDetector.isInProgress) {
                    if (!isDragging) startDrag()
                    view.translationX += event.rawX - lastX
                    view.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                    deleteView?.isSelected = isOverDelete(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining finger carries on the drag from where it is. Its point is in the
                // item's own coordinates, so the item's transform maps it to the screen, as rawX is.
                val index = if (event.actionIndex == 0) 1 else 0
                activePointerId = event.getPointerId(index)
                val point = floatArrayOf(event.getX(index), event.getY(index))
                view.matrix.mapPoints(point)
                val origin = location(parent)
                lastX = point[0] + view.left + origin[0]
                lastY = point[1] + view.top + origin[1]
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val remove = isDragging && event.actionMasked == MotionEvent.ACTION_UP && isOverDelete(event)
                stopDrag()
                activePointerId = MotionEvent.INVALID_POINTER_ID
                if (remove) removeListener.onItemRemove(view)
            }
        }
        return true
    }

    private fun startDrag() {
        isDragging = true
        deleteView?.visibility = View.VISIBLE
        deleteBackground?.visibility = View.INVISIBLE
    }

    private fun stopDrag() {
        if (!isDragging) return
        isDragging = false
        deleteView?.isSelected = false
        deleteView?.visibility = View.GONE
        deleteBackground?.visibility = View.VISIBLE
    }

    private fun isOverDelete(event: MotionEvent): Boolean {
        val delete = deleteView ?: return false
        delete.getLocationOnScreen(location)
        deleteRect.set(location[0], location[1], location[0] + delete.width, location[1] + delete.height)
        return deleteRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    private fun location(v: View): IntArray {
        v.getLocationOnScreen(location)
        return location
    }

    private fun spanOf(event: MotionEvent, out: Vector2D) {
        out.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
    }

    companion object {
        private const val MIN_SCALE = 0.3f
        private const val MAX_SCALE = 8f
    }
}

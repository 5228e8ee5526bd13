/*
 * Lets the user drag one collage cell over another to swap them. A down event takes a fresh list
 * of cells from the CellsDelegate and selects the cell under the finger. Each move then raises
 * that cell in draw order, shifts it by the finger's change in position and updates a hovered
 * target. While a target is hovered, the dragged cell and the target animate toward each other's
 * bounds as a preview. Lifting the finger or cancelling reports the pair, or nulls, to the
 * delegate and clears the selection and the target.
 */
package collage2

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.collage.view.CollageCellView
import com.lordevio.ui.collage.widget.models.CellModel

@SuppressLint("ClickableViewAccessibility")
class CellDragListener(
    private val cellsDelegate: CellsDelegate
) : View.OnTouchListener {
    private var cells: List<CollageCellView>? = null
    private var selected: CollageCellView? = null
    private var hovered: CollageCellView? = null
    /**
     * Last touch position; moves are applied as the change from it, so it is refreshed after every
     * move.
     */
    private var lastX = 0f
    private var lastY = 0f
    private val tempRect = RectF()
    /**
     * Skips the raise when the view is already the parent's last child, which is drawn on top.
     */
    private fun bringToFront(view: View?) {
        val parent = view?.parent as? ViewGroup ?: return
        if (parent.indexOfChild(view) == parent.childCount -1) return
        view?.bringToFront()
        print("bringFront")
    }

    /**
     * With no selection, no model bound, or no cell under the finger, nothing changes and any
     * current target stays as it is.
     */
    private fun updateHover(x: Float, y: Float) {
        val root = selected ?: return
        val rect = root.model?.bound ?: return
        val view = findCellAt(x, y) ?: return
        // Back over the dragged cell itself: both cells animate back to their own bounds and the
        // target is cleared.
        if (view == root) {
            hovered?.let {
                it.animateToBound()
                setHovered(null)
                root.animateToBound()
            }
        } else if (hovered != view) {
            hovered?.animateToBound()
            setHovered(view)
            hovered?.setBoundAnimate(rect)

        }
    }

    /**
     * Returns the first cell in list order whose model bound contains the point, or null when
     * there are no cells or none matches.
     */
    private fun findCellAt(x: Float, y: Float): CollageCellView? {
        cells?.forEach {
            if (it.model?.bound?.contains(x, y) == true) return it
        } ?: return null
        return null
    }

    private fun moveSelected(x: Float, y: Float) {
        selected?.translateBy(x, y)
    }

    /**
     * Only a non-null target starts an animation; clearing the target leaves both cells where they
     * are.
     */
    fun setHovered(value: CollageCellView?) {
        if (hovered != value) {
            hovered = value
            value?.let {
                selected?.setBoundAnimate(value.model!!.bound)
            }
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        when (action) {
           MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                print("cancel")
                val selected = selected
                val hovered = hovered
                val sModel = selected?.model
                val hModel = hovered?.model

                // A swap is reported only when the finger lifts and both cells have models; a cancel
                // or any other release reports nulls.
                if (action == MotionEvent.ACTION_UP && selected != null && sModel != null && hovered != null && hModel != null) {
                    cellsDelegate.onCellsSwapped(sModel, hModel)
                } else {
                    cellsDelegate.onCellsSwapped(null, null)
                }
                this.selected = null
                setHovered(null)
            }
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                cells = cellsDelegate.cells3
                selected = findCellAt(x, y)
                // With no cell under the finger, the down event is left unconsumed and nothing is
                // selected.
                if (selected == null) return false
            }
            MotionEvent.ACTION_MOVE -> {
                bringToFront(selected)
                moveSelected(x - lastX, y - lastY)
                lastX = x
                lastY = y
                updateHover(x, y)
            }
        }
        return true
    }

}

/*
 * Lets one finger drag a collage cell onto another. ACTION_DOWN snapshots the delegate's cells and
 * selects the one whose bound contains the touch. Each move brings that cell to the front,
 * translates it by the finger delta and checks which cell now lies under the finger, animating
 * bounds to preview a swap. UP over a target reports both models through onCellDropped, while any
 * other end, including CANCEL, reports onDragCancelled; selection and target are then cleared.
 */
package collage.gesture

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import collage.view.CollageCellView

internal class CellTouchListener(private val cellsDelegate: CellsDelegate) : View.OnTouchListener {
    private var lastX = 0f
    private var lastY = 0f

    private var cells: List<CollageCellView>? = null
    private var selectedCell: CollageCellView? = null
    private var targetCell: CollageCellView? = null

    private fun bringViewToFront(view: View?) {
        val parent = (view?.parent as? ViewGroup) ?: return
        if (parent.indexOfChild(view) != parent.childCount - 1) view?.bringToFront()
    }

    /**
     * Returns the first cell, in snapshot order, whose bound contains the point; null when none
     * matches or no snapshot exists yet.
     */
    private fun findCellAt(x: Float, y: Float): CollageCellView? {
        cells?.forEach { cell ->
            if (cell.cell?.bound?.contains(x, y) == true) return cell
        }
        return null
    }

    private fun moveSelectedCell(x: Float, y: Float) {
        selectedCell?.translateBy(x, y)
    }

    /**
     * Does nothing for an unchanged target. A non-null target pulls the dragged cell's bound
     * toward the target's, and the !! requires that target to have a cell.
     */
    fun setTargetCell(target: CollageCellView?) {
        if (targetCell != target) {
            targetCell = target
            if (target != null) {
                selectedCell?.setBoundAnimate(target.cell!!.bound)
            }
        }
    }

    /**
     * Back over the dragged cell, the old target and the dragged cell each get animateBound and
     * the target is cleared. Over another cell, the old target gets animateBound and the new one
     * animates to the dragged cell's bound. Over no cell nothing changes, so the last target stays
     * chosen.
     */
    private fun updateTargetCell(x: Float, y: Float) {
        val selected = selectedCell ?: return
        val bound = selected.cell?.bound ?: return
        val target = findCellAt(x, y) ?: return
        if (target == selected) {
            if (targetCell != null) {
                targetCell?.animateBound()
                setTargetCell(null)
                selected.animateBound()
            }
        } else if (targetCell != target) {
            targetCell?.animateBound()
            setTargetCell(target)
            targetCell?.setBoundAnimate(bound)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                cells = cellsDelegate.cells2
                selectedCell = findCellAt(x, y)
                if (selectedCell == null) return false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                bringViewToFront(selectedCell)
                moveSelectedCell(x - lastX, y - lastY)
                lastX = x
                lastY = y
                updateTargetCell(x, y)
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val selected = selectedCell
                val target = targetCell
                val selectedModel = selected?.cell
                val targetModel = targetCell?.cell

                if (action == MotionEvent.ACTION_UP && selected != null && selectedModel != null && target != null && targetModel != null) {
                    cellsDelegate.onCellDropped(selectedModel, targetModel)
                } else {
                    cellsDelegate.onDragCancelled()
                }

                selectedCell = null
                setTargetCell(null)
            }
        }
        return true
    }
}

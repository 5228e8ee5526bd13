/*
 * Drags a collage cell with one finger and swaps it with the cell it is dropped on. On ACTION_DOWN
 * it snapshots the cells from CellsDelegate and picks the first whose model bound contains the
 * point. MOVE events shift that view by the finger delta and track the cell under the finger,
 * animating it into the dragged cell's bound. UP reports the pair to replaceCells, while CANCEL or
 * a drop without a target reports nulls, and the drag state is then cleared.
 */
package com.lordevio.ui.collage.widget.touches

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lordevio.ui.collage.widget.preview.CollageCellView

class MoveManager(val cellsDelegate: CellsDelegate) : View.OnTouchListener {

    private var prevX = 0f
    private var prevY = 0f
    private var cells: List<CollageCellView>? = null

    var current: CollageCellView? = null
    /**
     * A new non-null target animates the dragged view into the target's model bound; assigning the
     * same value again does nothing.
     */
    var target: CollageCellView? = null
        set(value) {
            if (field == value) return
            field = value
            if (field != null && current != null)
                current!!.setBoundAnimate(field!!.model!!.bound)
        }

    var buffer: RectF = RectF()
    private var saveIndex: Int = -1

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val actionMasked = event.action
        var currentX = event.x
        var currentY = event.y

        when (actionMasked and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                prevX = currentX
                prevY = currentY
                cells = cellsDelegate.cellsViews()
                current = getCellBy(currentX, currentY)
                // A touch outside every cell is not consumed here and starts no drag.
                if (current == null) return false
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                print("cancel")
                val current = current
                val target = target
                val currentModel = current?.model
                val targetModel = target?.model
                if (actionMasked == MotionEvent.ACTION_UP && current != null && currentModel != null
                    && target != null && targetModel != null
                ) {
                    cellsDelegate.replaceCells(currentModel, targetModel)
                } else cellsDelegate.replaceCells(null, null)
                this.current = null
                this.target = null
                this.saveIndex = -1
            }
            MotionEvent.ACTION_MOVE -> {
                bringToFrontIfNeeded(current)
                // The delta is taken from the previous event: moving from x 100 to x 112 shifts
                // the cell by 12.
                onTranslate(currentX - prevX, currentY - prevY)
                prevX = currentX
                prevY = currentY
                change(currentX, currentY)
            }
        }
        return true
    }

    /**
     * Hovering back over the dragged cell puts any earlier target and the dragged cell back to
     * their model bounds. Hovering a different cell returns the old target to its bound and
     * animates the new one into the dragged cell's bound. Points over no cell keep the current
     * target.
     */
    private fun change(x: Float, y: Float) {
        val current = current ?: return
        val currentBound = current.model?.bound ?: return
        val target = getCellBy(x, y)
        target ?: return
        if (target == current) {
            this.target?.let {
                it.setBoundAnimateByModel()
                this.target = null
                current.setBoundAnimateByModel()
            }
        } else if (this.target != target) {
            this.target?.setBoundAnimateByModel()
            this.target = target
            this.target?.setBoundAnimate(currentBound)
        }
    }

    private fun getCellBy(x: Float, y: Float): CollageCellView? {
        // Scans in list order, so if bounds overlap the earlier cell wins; before the first
        // ACTION_DOWN there is no list and the result is null.
        cells?.forEach { cell ->
            cell.model?.bound?.let { bound ->
                if (bound.contains(x, y)) return cell
            }
        }
        return null
    }

    private fun bringToFrontIfNeeded(view: View?) {
        val parent: ViewGroup = view?.parent as? ViewGroup ?: return
        // The last child is drawn on top, so no reordering is needed.
        if (parent.indexOfChild(view) == parent.childCount - 1) return
        view?.bringToFront()
        print("bringFront")
    }

    private fun onTranslate(dx: Float, dy: Float) {
        current?.move(dx, dy)
    }
}

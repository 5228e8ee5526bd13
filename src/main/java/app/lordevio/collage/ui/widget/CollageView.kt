/*
 * Lays out collage cells as child views on top of an inflated background view, inside the grid
 * computed by GridCollageView. When the parent reports laid-out cell rects, it shrinks them by the
 * spacing and reconciles child views with the cells list by id. It then stores each rect in its
 * CellModel and moves the matching view there. The move is instant on the first layout or after a
 * spacing change, and animated otherwise. Editing mode routes the whole view's touches to
 * CellTouchListener for dragging, and drop and remove events go out through the two listener
 * properties.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import app.lordevio.collage.entity.CellModel
import binding.CollageBackgroundBinding
import collage.gesture.CellTouchListener
import collage.gesture.CellsDelegate
import collage.view.CollageCellView
import collage.view.GridCollageView
import collage3.CollageUtils
import image.loader.ImageLoader

internal class CollageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GridCollageView(context, attrs, defStyleAttr), CellsDelegate {

    private val binding = CollageBackgroundBinding.inflate(LayoutInflater.from(context), this)

    var imageLoader: ImageLoader? = null
    var editingMode = false
        set(value) {
            field = value
            updateEditingState()
        }

    var onRemoveCellListener: ((CellModel) -> Unit)? = null
    var onSwapCellListener: ((CellModel, CellModel) -> Unit)? = null

    var cornerRadius = 0f
        set(value) {
            if (field != value) {
                field = value
            }
            // Runs even when the value is unchanged, so reassigning the same radius still pushes
            // it to every cell view.
            updateCornerRadii()
        }

    var spacing = 0.1f
        set(value) {
            if (field != value) {
                field = value
                // A spacing change makes the next layout jump into place instead of animating.
                instantLayout = true
                updateCells()
                invalidate()
            }
        }

    var cells: List<CellModel>? = null
        set(value) {
            // List equality is structural, so assigning a list with equal contents triggers
            // nothing.
            if (field != value) {
                field = value

                updateCells()
            }
        }

    private var showCellBounds = false

    private var instantLayout = true

    private fun getInternalCornerRadius() = CollageUtils.cornerRadius(cellsRect, cornerRadius)

    private fun getInternalSpacing() = CollageUtils.roundedRadius(cellsRect, spacing)

    // Outer edges get the full spacing, inner edges half of it, so neighbouring cells end up one spacing apart
    private fun RectF.applySpacing(bound: RectF, spacing: Float) {
        // Example with a bound from 0 to 300 and spacing 10: a cell starting at 0 moves to 10. A
        // cell starting at 150 moves to 155, while its left neighbour ending at 150 shrinks to
        // 145, leaving a 10 px gap.
        val halfSpacing = spacing / 2
        left = if (left == bound.left) left + spacing else left + halfSpacing
        top = if (top == bound.top) top + spacing else top + halfSpacing
        right = if (right == bound.right) right - spacing else right - halfSpacing
        bottom = if (bottom == bound.bottom) bottom - spacing else bottom - halfSpacing
    }

    /**
     * Cells are matched to views by id. Views whose id is gone are removed, new cells get a fresh
     * view appended last, and existing views keep the cell object they already had.
     */
    private fun syncCellViews() {
        val cells = cells ?: return

        // Exist
        val foundCellViews = mutableListOf<CollageCellView>()
        // Created
        val notFoundCells = mutableListOf<CellModel>()

        val cellViews = cells2

        for (cell in cells) {
            val cellView = cellViews.firstOrNull { it.cell?.id == cell.id }
            if (cellView != null) {
                foundCellViews.add(cellView)
            } else {
                notFoundCells.add(cell)
            }
        }

        for (cellView in cellViews) {
            if (!foundCellViews.contains(cellView)) {
                removeView(cellView)
            }
        }

        for (cell in notFoundCells) {
            val cellView = CollageCellView(context)
            cellView.setImageLoader(imageLoader)
            cellView.cell = cell
            addView(cellView)
        }
    }

    /**
     * New views are appended, so child order may not follow the cells list; lookups here therefore
     * go by id.
     */
    override val cells2: List<CollageCellView>
        get() = children.filterIsInstance<CollageCellView>().toList()

    private val touchHandler = CellTouchListener(this)

    private fun updateCornerRadii() {
        val internalCornerRadius = getInternalCornerRadius()

        children.forEach {
            if (it is CollageCellView) {
                it.setCornerRadius(internalCornerRadius)
            }
        }
    }

    private fun updateEditingState() {
        for (cell in cells2) {
            cell.setEditing(editingMode)
        }

        if (editingMode) {
            // This view handles touches itself only in editing mode, letting CellTouchListener
            // drive drag and drop.
            setOnTouchListener(touchHandler)
        } else {
            setOnTouchListener(null)
        }
    }

    override fun onCellDropped(model: CellModel, model2: CellModel) {
        onSwapCellListener?.invoke(model, model2)
    }

    override fun onDragCancelled() {
        // Cancelling a drag reruns the layout pass, which returns every cell view to its model's
        // rect.
        onCellsLaidOut()
    }

    override fun onCellsLaidOut() {
        super.onCellsLaidOut()

        // Proceeds only when there is one rect per cell, because rects are paired with cells by
        // index below.
        if (isLayoutReady()) {
            val internalSpacing = getInternalSpacing()
            // The rects are shrunk in place, so each CellModel bound below receives the spaced
            // rect.
            cellsRect!!.forEach { it.applySpacing(boundCollage, internalSpacing) }
            syncCellViews()

            if (instantLayout) {
                binding.background.setBound(boundCollage)
            } else {
                binding.background.setBoundAnimate(boundCollage)
            }

            val rects = cellsRect!!
            cells!!.forEachIndexed { i, cell ->
                val rect = rects[i]
                cell.bound.set(rect)
                val cellView: CollageCellView? = cells2.firstOrNull { it.cell?.id == cell.id }
                cellView?.onCloseListener = onRemoveCellListener
                if (instantLayout) {
                    cellView?.applyBound()
                } else {
                    cellView?.animateBound()
                }
                cellView?.setEditing(editingMode)
            }

            updateCornerRadii()

            // Posted, so the layout request runs after this pass has returned rather than inside
            // it.
            post { requestLayout() }

            // From now on, bound changes animate until spacing is changed again.
            instantLayout = false
        }
    }

    private val cellBoundsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.YELLOW
        alpha = 120
    }

    fun isLayoutReady(): Boolean {
        if (cellsRect != null && cells != null) {
            if (cellsRect!!.size == cells!!.size) {
                return true
            }

        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (showCellBounds) {
            val rects = cellsRect ?: return
            rects.forEach { canvas.drawRect(it, cellBoundsPaint) }
        }
    }

    fun setCollageBackground(background: Any) {
        binding.background.setCollageBackground(background)
    }

    companion object
}

/*
 * Lays a Grid's cells out inside the view. Each grid rect is mapped through a matrix, rebuilt on
 * every size change, into a fresh list of view-space rects in cells. Subclasses adjust each rect
 * through mapCell and react through onCellsChanges. Setting grid re-lays the cells, but nothing is
 * produced until the view has a nonzero width, so the first real layout comes from onSizeChanged.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lordevio.ui.collage.provider.Grid

abstract class BaseGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * bound covers the whole view, and paddingGrid is the area inside the padding that cells are
     * mapped into.
     */
    var bound = RectF()
    var paddingGrid = RectF()

    var grid: Grid? = null
        set(value) {
            if (field != value) {
                field = value
                updateCells()
                invalidate()
            }
        }

    private val matrix = Matrix()

    /**
     * Grid rects are copied before mapping, so the Grid's own rects stay untouched, and cells[i]
     * corresponds to grid.cells[i].
     */
    fun updateCells() {
        if (grid == null) return
        val w = bound.width()
        if (w > 0f) {
            var cells = grid?.cells ?: return

            this.cells = cells.mapTo(mutableListOf()) { RectF(it) }
            this.cells?.let {
                it.forEachIndexed { i, dest -> mapCell(dest, cells[i]) }
                onCellsChanges()
            }
        }
    }

    open fun mapCell(dest: RectF, src: RectF) {
        matrix.mapRect(dest, src)
    }

    open fun onCellsChanges() = Unit

    init {
        setWillNotDraw(false)
    }

    var cells: List<RectF>? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        bound.apply {
            left = 0f
            top = 0f
            right = width.toFloat()
            bottom = height.toFloat()
        }
        paddingGrid.apply {
            left = paddingLeft.toFloat()
            top = paddingTop.toFloat()
            right = width.toFloat() - paddingRight
            bottom = height.toFloat() - paddingBottom
        }

        // A point (x, y) maps to (left + x·width, top + y·height) of paddingGrid, so grid rects
        // act as fractions: with paddingGrid (10,10,210,110), a cell (0,0,0.5,1) becomes
        // (10,10,110,110).
        matrix.apply {
            reset()
            postTranslate(paddingGrid.left, paddingGrid.top)
            preScale(paddingGrid.width(), paddingGrid.height())
        }

        // The matrix is rebuilt before this call; otherwise cells would be mapped with the
        // previous size.
        updateCells()
    }
}

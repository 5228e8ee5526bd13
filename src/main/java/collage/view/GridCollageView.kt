/*
 * Places grid cells inside the largest centered area of the chosen ratio that fits within the
 * padded view. onSizeChanged records the full and padded bounds. updateCells, which also runs when
 * grid or ratio changes, fits boundCollage to the ratio and builds a matrix that scales cell rects
 * by the collage's size and offsets them to its corner. It then maps every grid cell into
 * cellsRect and calls onCellsLaidOut.
 */
package collage.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import app.lordevio.collage.entity.grid.Grid
import app.lordevio.common.item.Ratio
import kotlin.math.ceil

internal abstract class GridCollageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var cellsRect: List<RectF>? = null
    var grid: Grid? = null
        set(value) {
            if (field == value) return
            field = value
            updateCells()
            invalidate()
        }

    var bound: RectF = RectF()
    var boundWidthPadding: RectF = RectF()
    var boundCollage: RectF = RectF()
    private val matrix: Matrix = Matrix()
    var ratio: Ratio = Ratio.Instagram1x1
        set(value) {
            if (field == value) return
            field = value
            updateCells()
            invalidate()
        }

    init {
        // FrameLayout skips drawing by default; clearing that flag lets invalidate() after grid or
        // ratio changes reach onDraw.
        setWillNotDraw(false)
    }

    private fun updateBoundCollage() {
        val width = boundWidthPadding.width()
        val height = boundWidthPadding.height()
        // Zero height falls back to ratio 1, which avoids dividing by zero.
        val boundRatio = if (height == 0f) 1f else width / height
        var boundCollageWidth = width
        var boundCollageHeight = height
        // An area too narrow for the ratio keeps its full width and loses height; otherwise it
        // keeps its height and loses width. For example, 1000x800 with ratio 1 gives 800x800,
        // inset by 100 on the left and right.
        if (boundRatio < ratio.value) {
            boundCollageHeight = boundCollageWidth / ratio.value
        } else {
            boundCollageWidth = boundCollageHeight * ratio.value
        }
        boundCollage.set(boundWidthPadding)
        boundCollage.inset(
            (width - boundCollageWidth) / 2,
            (height - boundCollageHeight) / 2
        )
        snapToPixels(boundCollage)
    }

    // Rounds every edge up to a whole pixel, so 10.2 becomes 11.
    private fun snapToPixels(rect: RectF) {
        rect.left = ceil(rect.left)
        rect.top = ceil(rect.top)
        rect.right = ceil(rect.right)
        rect.bottom = ceil(rect.bottom)
    }

    fun updateCells() {
        updateBoundCollage()
        // Post-translate followed by pre-scale applies the scale first, then the translation. The
        // cell point (0.5, 0.5) in an 800x800 collage at (100,0) maps to (500,400).
        matrix.reset()
        matrix.postTranslate(boundCollage.left, boundCollage.top)
        matrix.preScale(boundCollage.width(), boundCollage.height())

        // The matrix is rebuilt even when these checks stop early, and cellsRect then keeps its
        // previous value.
        if (grid == null) return
        if (bound.width() <= 0) return
        val cells = grid?.cells ?: return
        // Each cell is copied and then overwritten in place by mapCell, in the same index order as
        // grid.cells.
        cellsRect = cells.map { RectF(it) }

        cells.forEachIndexed { index, cell ->
            mapCell(cellsRect!![index], cell)
        }
        onCellsLaidOut()
    }

    // Open so subclasses can change the mapping; by default, edges are rounded up after mapping.
    open fun mapCell(dest: RectF, src: RectF) {
        matrix.mapRect(dest, src)
        snapToPixels(dest)
    }

    open fun onCellsLaidOut() {}

    // In this class padding is read only here, so a padding change takes effect on the next size
    // change.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bound.apply {
            left = 0f
            top = 0f
            right = width.toFloat()
            bottom = height.toFloat()
        }
        boundWidthPadding.apply {
            left = paddingLeft.toFloat()
            top = paddingTop.toFloat()
            right = width - paddingRight.toFloat()
            bottom = height - paddingBottom.toFloat()
        }
        updateCells()
    }

}

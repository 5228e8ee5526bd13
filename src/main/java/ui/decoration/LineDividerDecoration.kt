/*
 * Reserves a gap the height of the stroke under each list item and draws a horizontal line through
 * it, inset from the item's left and right edges.
 */
package ui.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LineDividerDecoration(color: Int,
                            strokeWidth: Float,
                            private val startInset: Float,
                            private val endInset: Float) : RecyclerView.ItemDecoration() {

    val strokeWidth: Float

    private val paint = Paint().apply {
        this.color = color
        this.strokeWidth = strokeWidth
    }
    private val bounds = Rect()

    init {
        this.strokeWidth = strokeWidth
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // A zero stroke reserves no gap; the inset is also truncated to an Int below, so a stroke
        // under 1 leaves the bottom inset at zero too.
        if (strokeWidth == 0f) {
            outRect.setEmpty()
            return
        }

        // NO_POSITION is -1, which also passes this check.
        if (position < state.itemCount) {
            outRect.set(0, 0, 0, paint.strokeWidth.toInt())
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val halfStrokeWidth = (paint.strokeWidth / 2).toInt()
        // Every visible child with a reserved gap gets a divider below it.
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) < state.itemCount) {
                // Centering the line half a stroke below the child fills the gap: a 4-pixel stroke
                // sits at bottom + 2 and covers bottom to bottom + 4.
                val dividerTop = child.bottom + halfStrokeWidth
                val dividerBottom = dividerTop
                c.drawLine(child.left + startInset, dividerTop.toFloat(), child.right - endInset, dividerBottom.toFloat(), paint)
            }
        }
    }
}

/*
 * Spaces grid cells so that columns get even gaps, splitting the spacing between neighbours by
 * column index; each item is taken to fill exactly one span.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spanCount: Int, private val spacing: Int, private val edgeSpacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // A negative position means the view has no adapter position, so it gets no spacing.
        if (position < 0)
            outRect.apply {
                left = 0
                right = 0
                top = 0
                bottom = 0
            }
        else {
            val column = position % spanCount
            if (includeEdge) {
                // With spanCount 3 and spacing 12, the columns get left/right 12/4, 8/8 and 4/12,
                // so every gap, outer edges included, is 12.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                if (position < spanCount) {
                    outRect.top = edgeSpacing
                }
                outRect.bottom = edgeSpacing
            } else {
                // The same split without outer edges gives 0/8, 4/4 and 8/0, so inner gaps stay
                // 12.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = edgeSpacing
                }
            }
        }
    }
}

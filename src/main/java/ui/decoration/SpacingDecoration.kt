/*
 * Adds a fixed gap after every list item, below it in vertical lists and to its right otherwise; a
 * spacing of zero adds none.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SpacingDecoration(private val spacing: Int, private val orientation: Int = RecyclerView.VERTICAL) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        if (spacing == 0) {
            outRect.setEmpty()
            return
        }

        // Any orientation value other than VERTICAL is treated as horizontal.
        if (position < state.itemCount) {
            if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, spacing)
            else outRect.set(0, 0, spacing, 0)
        } else {
            outRect.setEmpty()
        }
    }
}

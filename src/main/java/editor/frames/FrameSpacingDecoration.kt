/*
 * Adds right-hand spacing after item views tagged frame_is_last with true. The view at itemCount -
 * 2 never gets it; with one trailing spacer row, that is the last real item. With 5 rows, position
 * 3 gets no spacing.
 */
package editor.frames

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionRounded
import editor.video.motion.fast.slow.R

class FrameSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacing = context.getDimensionRounded(R.dimen.edit_frame_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A missing adapter gives a count of 0, so the excluded position becomes -2, which no view
        // has.
        val itemCount = parent.adapter?.itemCount ?: 0
        if (position != itemCount - 2) {
            val hasSpacing = view.getTag(R.id.frame_is_last) as? Boolean
            if (hasSpacing != null && hasSpacing)
                outRect.right = spacing
        }
    }
}

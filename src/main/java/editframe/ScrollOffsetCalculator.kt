/*
 * Computes the horizontal scroll distance from the first visible RecyclerView item, using half the
 * screen width as the center reference.
 */
package editframe

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getScreenWidth

class ScrollOffsetCalculator(context: Context, private val layoutManager: LinearLayoutManager) {

    private var centerOffset: Int = context.getScreenWidth() / 2

    private fun frameScrollOffset(frame: FrameInfo, view: View): Int =
        centerOffset - view.left + frame.offsetStart

    private fun viewOffset(view: View): Int = -view.left

    fun computeScrollOffset(frames: List<FrameInfo>?): Int {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePosition == RecyclerView.NO_POSITION) return 0
        val view = layoutManager.findViewByPosition(firstVisiblePosition) ?: return 0
        // Adapter position p maps to frames[p-1], while position 0 is measured from its own left
        // edge. For example, center 540, view left -30 and offsetStart 400 give 970.
        return when (firstVisiblePosition) {
            0 -> viewOffset(view)
            else -> {
                if (!frames.isNullOrEmpty()) {
                    val frame = frames[firstVisiblePosition - 1]
                    frameScrollOffset(frame, view)
                } else {
                    0
                }
            }
        }
    }
}

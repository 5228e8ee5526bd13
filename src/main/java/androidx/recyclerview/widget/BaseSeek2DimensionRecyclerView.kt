/*
 * Locks each touch drag to one axis: the first move picks horizontal or vertical, and that axis
 * holds until the scroll state leaves dragging.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs

abstract class BaseSeek2DimensionRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseRecyclerSeekView(context, attrs, defStyleAttr) {

    var direction: Direction = Direction.None

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // The reset lets the next drag choose its axis again.
        if (state != RecyclerView.SCROLL_STATE_DRAGGING) direction = Direction.None
    }

    override fun scrollByInternal(x: Int, y: Int, ev: MotionEvent?, type: Int): Boolean {
        // The first touch movement of a drag fixes the scroll axis until the drag ends
        if (direction == Direction.None && ev != null) {
            // Ties go vertical, so x=3, y=3 gives Vertical. Scrolls without a touch event never
            // fix an axis.
            direction = if (abs(x) > abs(y)) Direction.Horizontal else Direction.Vertical
        }

        return when (direction) {
            Direction.Horizontal -> super.scrollByInternal(x, 0, ev, type)
            Direction.Vertical -> super.scrollByInternal(0, y, ev, type)
            // Without a fixed axis, both deltas pass through.
            Direction.None -> super.scrollByInternal(x, y, ev, type)
        }
    }

    enum class Direction {
        None, Horizontal, Vertical
    }
}

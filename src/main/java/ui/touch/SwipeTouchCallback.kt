/*
 * Adapts ItemTouchHelper gestures to an ItemTouchListener and allows long-press dragging. Items in
 * a grid can be dragged in four directions, and holders implementing FrameItemCallbacks can be
 * dragged horizontally. During a gesture the listener hears when dragging starts and when the
 * gesture goes idle. onMove forwards swaps between holders of the same view type, and clearView
 * restores the item's appearance.
 */
package ui.touch

import android.graphics.Canvas

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class SwipeTouchCallback(
    private val adapter: ItemTouchListener
) : ItemTouchHelper.Callback() {

    /**
     * Each non-idle state marks a FrameItemCallbacks holder as selected; the matching onItemClear
     * happens in clearView.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder is FrameItemCallbacks && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.onItemSelected()
        }
        when (actionState) {
            // Swipe-state changes fall through without a listener call.
            ItemTouchHelper.ACTION_STATE_DRAG ->
                adapter.onSwipeStarted()
            ItemTouchHelper.ACTION_STATE_IDLE ->
                adapter.onIdle()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onSwiped(viewHolder.bindingAdapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // super.clearView resets translation; alpha is reset here because onChildDraw fades it
        // during swipes.
        viewHolder.itemView.alpha = 1f
        if (viewHolder is FrameItemCallbacks) {
            viewHolder.onItemClear()
        }
    }

    // Only drag directions are enabled; swipe flags stay empty.
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int =
        when {
            // The grid check comes first, so any holder in a grid may be dragged in all four
            // directions.
            recyclerView.layoutManager is GridLayoutManager -> {
                makeMovementFlags(
                    ItemTouchHelper.UP or
                            ItemTouchHelper.DOWN or
                            ItemTouchHelper.LEFT or
                            ItemTouchHelper.RIGHT,
                    0)
            }
            viewHolder is FrameItemCallbacks -> {
                makeMovementFlags(
                    ItemTouchHelper.LEFT or
                            ItemTouchHelper.RIGHT,
                    0)
            }
            else -> {
                // Zero flags mean the holder can be neither dragged nor swiped.
                0
            }
        }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Example: on a 200-px-wide item, dX = -50 gives alpha 0.75 and shifts the view 50 px
            // left; at full width alpha reaches 0.
            val alpha = 1f - abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false leaves positions unchanged, so items reorder only among holders of the
        // same view type.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        // Binding-adapter positions refer to that adapter's own items, even when it sits inside a
        // concatenated adapter.
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }
}

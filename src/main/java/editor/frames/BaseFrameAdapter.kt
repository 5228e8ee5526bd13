/*
 * RecyclerView adapter base that wraps a nullable model list with two spacing rows, so each
 * adapter position is one more than its model index. Subclasses only create and bind the two
 * holder kinds, while the base picks the kind from the position alone. ModelUpdateCallback lets
 * DiffUtil results, which are in model indices, reach the RecyclerView at the shifted rows.
 */
package editor.frames

import android.view.ViewGroup
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

// Shows the models between one spacing item at the start and one at the end.
abstract class BaseFrameAdapter<M, ItemHolder : RecyclerView.ViewHolder, SpacingHolder : RecyclerView.ViewHolder>
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Returned by getItemViewType and read back in onCreateViewHolder, so the two must stay
     * distinct.
     */
    companion object {
        private const val VIEW_TYPE_SPACING = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    /**
     * Pass this to DiffUtil's dispatchUpdatesTo instead of the adapter itself; the adapter would
     * apply model indices one row too early.
     */
    val updateCallback = ModelUpdateCallback()

    open var models: List<M>? = null

    /**
     * Takes an adapter position: position 1 gives model 0. The `!!` throws a NullPointerException
     * if no list is set, and spacer positions 0 and itemCount - 1 fall outside the list.
     */
    fun getItem(position: Int): M {
        return models!![toModelPosition(position)]
    }

    override fun getItemCount(): Int {
        // A null list still yields the two spacers, so the count is never below 2; with 3 models
        // it is 5.
        return (if (models == null) 0 else models!!.size) + 2
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 models, positions 0 and 4 are spacers and 1 to 3 are items.
        return if (position == 0 || position == itemCount - 1)
            VIEW_TYPE_SPACING
        else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_SPACING) {
            // The unchecked casts hold only because onCreateViewHolder builds the matching holder
            // kind for the same view type.
            bindSpacingHolder(holder as SpacingHolder, position)
        } else {
            bindItemHolder(holder as ItemHolder, position, toModelPosition(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_SPACING)
            createSpacingHolder(parent)
        else createItemHolder(parent)
    }

    abstract fun bindItemHolder(holder: ItemHolder, position: Int, modelPosition: Int)

    open fun bindSpacingHolder(holder: SpacingHolder, position: Int) {}

    abstract fun createItemHolder(parent: ViewGroup): ItemHolder

    abstract fun createSpacingHolder(parent: ViewGroup): SpacingHolder

    /**
     * Open, while toAdapterPosition is not; the callback below converts with toAdapterPosition.
     */
    open fun toModelPosition(position: Int): Int {
        return position - 1
    }

    fun toAdapterPosition(position: Int): Int {
        return position + 1
    }

    // Forwards model list changes shifted past the leading spacing item.
    inner class ModelUpdateCallback : ListUpdateCallback {
        /**
         * Model insert at 0 becomes adapter insert at 1, after the leading spacer.
         */
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(toAdapterPosition(position), count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(toAdapterPosition(position), count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition))
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(toAdapterPosition(position), count, payload)
        }
    }
}

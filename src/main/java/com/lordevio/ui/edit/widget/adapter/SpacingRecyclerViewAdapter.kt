/*
 * Base adapter that wraps a model list with one spacer row at each end. Adapter positions are
 * model indices shifted by SIZE_PRE_ITEMS. View types, binding and item lookup convert through
 * adapterToModel, while DiffUtil results go the other way through SpacingUpdateAdapter and
 * modelToAdapter. Subclasses supply both holder kinds and must override updateWithDiff.
 */
package com.lordevio.ui.edit.widget.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

abstract class SpacingRecyclerViewAdapter<M, ItemHolder : RecyclerView.ViewHolder, SpacingHolder : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Number of spacer rows before the first model. getItemCount doubles it to count the
         * matching spacer after the last model.
         */
        const val SIZE_PRE_ITEMS = 1
        const val TYPE_SPACE = 1
        const val TYPE_ITEM = 2
    }

    open var models: List<M>? = null
    val updateAdapter = SpacingUpdateAdapter()

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // With models [a, b, c], itemCount is 5, so positions 0 and 4 are spacers and 1 to 3
            // are items. A null or empty list gives just two spacers.
            0, itemCount - 1 -> TYPE_SPACE
            else -> TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position) == TYPE_SPACE) {
            // These casts are unchecked under generics, so a subclass must create the matching
            // holder type for each view type.
            true -> onBindViewSpaceHolder(holder as SpacingHolder, position)
            else -> onBindViewItemHolder(holder as ItemHolder, position, adapterToModel(position))
        }
    }

    abstract fun onBindViewItemHolder(
        holder: ItemHolder,
        position: Int,
        positionInModel: Int = position
    )

    open fun onBindViewSpaceHolder(holder: SpacingHolder, position: Int) {}

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SPACE -> onCreateViewSpaceHolder(parent)
            else -> onCreateViewItemHolder(parent)
        }
    }

    abstract fun onCreateViewItemHolder(parent: ViewGroup): ItemHolder

    abstract fun onCreateViewSpaceHolder(parent: ViewGroup): SpacingHolder

    private fun isEmpty(): Boolean {
        return models == null || models!!.isEmpty()
    }

    override fun getItemCount(): Int {
        return (models?.size ?: 0) + SIZE_PRE_ITEMS * 2
    }

    fun getItem(position: Int): M {
        // Throws when models is null. For example, position 2 reads models[1].
        return models!![adapterToModel(position)]
    }

    open fun adapterToModel(position: Int): Int {
        return position - SIZE_PRE_ITEMS
    }

    fun modelToAdapter(position: Int): Int {
        return position + SIZE_PRE_ITEMS
    }

    open fun updateWithDiff(models: List<M>) {
        // Calling this on a subclass that does not override it throws.
        throw NotImplementedError()
    }

    /**
     * An inner class so it can call the outer adapter's notify methods. Counts pass through
     * unchanged and only start positions shift; for example, a removal at model index 0 becomes
     * notifyItemRangeRemoved(1, count).
     */
    open inner class SpacingUpdateAdapter : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(modelToAdapter(position), count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(modelToAdapter(position), count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(modelToAdapter(fromPosition), modelToAdapter(toPosition))
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(modelToAdapter(position), count, payload)
        }
    }
}

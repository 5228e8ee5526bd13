/*
 * A base RecyclerView adapter that shows the models followed by one extra header row at the last
 * adapter position. The item count is the model count plus one, and the last position is typed as
 * the header. With three models, positions 0 to 2 bind items and position 3 binds the header.
 * Subclasses create and bind both holder kinds. Assigning models refreshes the whole list, while
 * ReverseHeadUpdateAdapter forwards finer list changes after mapping positions through
 * modelToAdapter.
 */
package com.lordevio.ui.tools.widget.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

abstract class ReverseHeaderRecyclerViewAdapter<M, ItemHolder, HeaderHolder : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() where ItemHolder : RecyclerView.ViewHolder {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val SIZE_PRE_ITEMS = 1
    }

    /**
     * The default is an identity mapping. Subclasses may override it, but modelToAdapter cannot be
     * overridden and stays identity.
     */
    open fun adapterToModel(position: Int) = position
    fun modelToAdapter(position: Int) = position

    abstract fun onCreateViewHeaderHolder(parent: ViewGroup, viewType: Int): HeaderHolder
    abstract fun onCreateViewItemHolder(parent: ViewGroup, viewType: Int): ItemHolder
    abstract fun onBindViewHeaderHolder(holder: HeaderHolder, position: Int)
    abstract fun onBindViewItemHolder(holder: ItemHolder, position: Int, positionInModel: Int = position)

    open var models: List<M>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A null or empty models list still yields one row, the header at position 0.
     */
    override fun getItemViewType(position: Int) = if (position == itemCount - 1) TYPE_HEADER else TYPE_ITEM

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // These casts hold only because onCreateViewHolder builds the matching holder kind for
            // the same view type.
            TYPE_HEADER -> onBindViewHeaderHolder(holder as HeaderHolder, position)
            else -> onBindViewItemHolder(holder as ItemHolder, position, adapterToModel(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> onCreateViewHeaderHolder(parent, viewType)
            else -> onCreateViewItemHolder(parent, viewType)
        }
    }

    private fun isEmpty() = models == null || models!!.isEmpty()

    override fun getItemCount() = (models?.size ?: 0) + SIZE_PRE_ITEMS

    /**
     * This throws when models is null. Asking for the header position indexes one past the end of
     * the list.
     */
    fun getItem(position: Int) = models!![adapterToModel(position)]

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface UpdateAdapter : ListUpdateCallback {
        fun onChangedPositions(vararg positions: Int)
    }

    abstract inner class ReverseHeadUpdateAdapter : UpdateAdapter {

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

        /**
         * Each position in the vararg is passed through modelToAdapter and notified on its own.
         */
        override fun onChangedPositions(vararg positions: Int) {
            positions.forEach { adapterPos ->
                notifyItemChanged(modelToAdapter(adapterPos))
            }
        }
    }
}

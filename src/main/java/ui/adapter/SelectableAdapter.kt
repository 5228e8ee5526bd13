/*
 * List adapter that keeps one selected position, set at construction, and highlights it through
 * setHolderSelected. A click moves the selection and reports the item through onItemClick, while
 * select() moves it from code without that callback. The holder showing the selection is cached,
 * so a click can unhighlight it directly without redrawing rows.
 */
package ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class SelectableAdapter<M, VH : RecyclerView.ViewHolder>(
    private var selectedPosition: Int
) : BaseListAdapter<M, VH>() {

    val selectedItem: M get() = items!![selectedPosition]

    private var selectedHolder: VH? = null
    /**
     * configure holder for selected state
     */
    abstract fun setHolderSelected(holder: VH, selected: Boolean)

    abstract fun bindItem(holder: VH, item: M)

    var onItemClick: ((M) -> Unit)? = null

    /**
     * Marks the item as selected without calling onItemClick; an item not in the list is ignored.
     */
    fun select(item: M) {
        val position = items?.indexOf(item) ?: -1
        if (position < 0 || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        selectedHolder = null
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item: M = items?.get(position) ?: return

        bindItem(holder, item)

        setHolderSelected(holder, selected = position == selectedPosition)

        if (position == selectedPosition) selectedHolder = holder
        // A recycled holder that was cached but now shows another row is dropped from the cache,
        // so a later click won't unhighlight the wrong row.
        if (holder == selectedHolder && position != selectedPosition) selectedHolder = null

        holder.itemView.setOnClickListener {
            if (position != selectedPosition) {
                selectedPosition = position

                selectedHolder?.let { setHolderSelected(it, selected = false) }
                setHolderSelected(holder, true)
                selectedHolder = holder

                onItemClick?.invoke(item)
            }
        }
    }
}

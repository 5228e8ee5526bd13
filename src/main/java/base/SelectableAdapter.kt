package base

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with one selected item. A tap on another item selects it and tells the listener;
 * [select] marks an item from code without telling it.
 */
abstract class SelectableAdapter<M, VH : RecyclerView.ViewHolder>(
    private var selectedPosition: Int = 0
) : RecyclerView.Adapter<VH>() {

    var items: List<M>? = null
        private set

    private var listener: ((M) -> Unit)? = null

    /** Throws when there are no items or the selected position is outside the list. */
    val selectedItem: M get() = items!![selectedPosition]

    fun setItems(list: List<M>?) {
        items = list
        notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: (M) -> Unit) {
        this.listener = listener
    }

    fun select(item: M) {
        val position = items?.indexOf(item) ?: -1
        if (position < 0 || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous, SELECTION)
        notifyItemChanged(position, SELECTION)
    }

    abstract fun bindItem(holder: VH, model: M)

    open fun updateSelection(holder: VH, selected: Boolean, animate: Boolean) {
        holder.itemView.isSelected = selected
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(SELECTION)) {
            updateSelection(holder, position == selectedPosition, true)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val model = items!![position]
        bindItem(holder, model)
        updateSelection(holder, position == selectedPosition, false)
        holder.itemView.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION && current != selectedPosition) {
                val item = items!![current]
                select(item)
                listener?.invoke(item)
            }
        }
    }

    private companion object {
        val SELECTION = Any()
    }
}

/*
 * Shows Filter items as single-selection FilterItemView cells and passes a newly selected filter
 * to clickListener. selectedPosition is the source of truth. Binding marks the matching holder
 * selected and remembers it in selectedHolder. A click on another position unselects that holder,
 * selects the clicked one and stores the new position before notifying.
 */
package app.store

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Filter
import com.lordevio.v3.store.widget.FilterItemView

class FilterListAdapter(
    private val context: Context,
    private var selectedPosition: Int,
    val itemSize: Int
) : RecyclerView.Adapter<FilterListAdapter.FilterViewHolder>() {

    private var selectedHolder: FilterViewHolder? = null

    private var items: List<Filter>? = null

    var clickListener: ((Filter) -> Unit)? = null

    private fun handleItemClick(position: Int, holder: FilterViewHolder, item: Filter) {
        // Clicking the cell that is already selected does nothing and does not call the listener.
        if (position == selectedPosition) return
        selectedHolder?.setSelectedState(false)
        selectedHolder = holder
        holder.setSelectedState(true)

        selectedPosition = position
        clickListener?.invoke(item)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // Binding only happens while getItemCount is above zero, which requires items to be
        // non-null.
        val item = items!![position]
        holder.bindFilter(item)
        val selected = position == selectedPosition
        holder.setSelectedState(selected)
        if (selected) selectedHolder = holder
        // The position is captured at bind time, so a click uses the index this holder was last
        // bound at.
        holder.itemView.setOnClickListener { handleItemClick(position, holder, item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(FilterItemView(context))
    }

    fun setItems(data: List<Filter>?) {
        items = data
        notifyDataSetChanged()
    }

    inner class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val filterView: FilterItemView = view as FilterItemView

        fun bindFilter(item: Filter) {
            filterView.bind(item, null, itemSize)
            filterView.setStyle(FilterItemView.ItemStyle.Solid)
        }

        fun setSelectedState(selected: Boolean) {
            filterView.isSelected = selected
        }
    }
}

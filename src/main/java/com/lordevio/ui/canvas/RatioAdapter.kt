/*
 * Selectable adapter over CanvasRatio items. Each item has its own RatioItemView sized by the
 * shared scale coefficient. Stable ids come from the enum ordinal, so RecyclerView can track items
 * across changes.
 */
package com.lordevio.ui.canvas

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.filter.canvas.model.CanvasRatio
import ui.adapter.SelectableAdapter

class RatioAdapter(
    items: List<CanvasRatio>,
    selectedPosition: Int,
    private val coefficient: Float
) : SelectableAdapter<CanvasRatio, RatioAdapter.RatioViewHolder>(selectedPosition) {

    init {
        setHasStableIds(true)
        this.items = items
    }

    class RatioViewHolder(val view: RatioItemView) : RecyclerView.ViewHolder(view)

    override fun bindItem(holder: RatioViewHolder, item: CanvasRatio) {
        holder.view.setModel(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioViewHolder {
        // Because the view type equals the position, the item read here is the one this holder
        // will always show. Its width, compact or medium, is fixed when the view is built.
        val item = items!![viewType]
        val v = RatioItemView(parent.context, item, coefficient)
        return RatioViewHolder(v)
    }

    /**
     * Gives each position its own view type, so a holder is never recycled into a position of
     * different width.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemId(position: Int): Long = items!![position].ordinal.toLong()

    override fun setHolderSelected(holder: RatioViewHolder, selected: Boolean) {
        holder.view.setSelected(selected)
    }

}

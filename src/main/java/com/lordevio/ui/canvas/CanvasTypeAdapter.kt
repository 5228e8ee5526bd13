/*
 * Feeds a list of CanvasBackgroundType values into SelectableAdapter, which drives selection by
 * position. Each row is a fresh CanvasTypeItemView that gets its model in bindItem and its
 * selected look in setHolderSelected.
 */
package com.lordevio.ui.canvas

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import ui.adapter.SelectableAdapter

class CanvasTypeAdapter(
    models: List<CanvasBackgroundType>,
    selectedPosition: Int = 0
) : SelectableAdapter<CanvasBackgroundType, CanvasTypeAdapter.CanvasTypeViewHolder>(selectedPosition) {

    init {
        items = models
    }

    class CanvasTypeViewHolder(val view: CanvasTypeItemView) : RecyclerView.ViewHolder(view)

    override fun bindItem(holder: CanvasTypeViewHolder, item: CanvasBackgroundType) {
        holder.view.setModel(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanvasTypeViewHolder {
        val v = CanvasTypeItemView(parent.context)
        return CanvasTypeViewHolder(v)
    }

    override fun setHolderSelected(holder: CanvasTypeViewHolder, selected: Boolean) {
        holder.view.setSelected(selected)
        // Besides the selected state, which drives the preview stroke and label color, unselected
        // rows are dimmed to half opacity.
        holder.view.alpha = if (selected) 1f else 0.5f
    }


}

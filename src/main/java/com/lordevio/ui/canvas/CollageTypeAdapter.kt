/*
 * Feeds a list of BackgroundGradient values into SelectableAdapter, which drives selection by
 * position. Each row is a new CollageTypeItemView. bindItem passes the gradient and
 * setHolderSelected toggles the view's selected state.
 */
package com.lordevio.ui.canvas

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.enums.BackgroundGradient
import ui.adapter.SelectableAdapter

class CollageTypeAdapter(
    models: List<BackgroundGradient>,
    selectedPosition: Int = 0
) : SelectableAdapter<BackgroundGradient, CollageTypeAdapter.CollageTypeViewHolder>(selectedPosition) {

    init {
        items = models
    }

    class CollageTypeViewHolder(val view: CollageTypeItemView) : RecyclerView.ViewHolder(view)

    override fun bindItem(holder: CollageTypeViewHolder, item: BackgroundGradient) {
        holder.view.setModel(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageTypeViewHolder {
        val v = CollageTypeItemView(parent.context)
        return CollageTypeViewHolder(v)
    }

    /**
     * Only the selected state changes here, with no alpha dimming. Selection shows through the
     * state-dependent stroke on the item's gradient background.
     */
    override fun setHolderSelected(holder: CollageTypeViewHolder, selected: Boolean) {
        holder.view.setSelected(selected)
    }


}

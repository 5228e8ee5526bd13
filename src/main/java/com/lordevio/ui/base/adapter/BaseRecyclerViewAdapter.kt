/*
 * Keeps an optional model list for a RecyclerView. Assigning a new list redraws every row, and
 * listen turns clicks on a holder into callbacks.
 */
package com.lordevio.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<M, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    open var models: List<M>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = models?.size ?: 0

    fun getItem(position: Int): M = models?.get(position)!!

    fun <VH : RecyclerView.ViewHolder> VH.listen(
        event: (Int, M, Int) -> Unit
    ) {
        itemView.setOnClickListener {
            val position = adapterPosition
            // A click on a holder that is being removed or is not yet laid out reports
            // NO_POSITION, so that click is dropped.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            event(position, getItem(position), itemViewType)
        }
    }

}

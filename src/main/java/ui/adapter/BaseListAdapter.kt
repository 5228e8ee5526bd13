/*
 * Base RecyclerView adapter over a nullable list, where assigning items redraws every row and a
 * null list shows zero rows.
 */
package ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<M, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    open var items: List<M>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getItem(position: Int): M {
        return items?.get(position)!!
    }

    override fun getItemCount() = items?.size ?: 0
}

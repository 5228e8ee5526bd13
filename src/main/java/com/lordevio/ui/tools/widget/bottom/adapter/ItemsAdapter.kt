/*
 * Binds a list of Item into a RecyclerView with either sticker or tool holders, and tracks at most
 * one selected position. A click toggles the selection and reports the newly selected item, or
 * null, through listener. Selection is held both as an index (selected) and as a holder reference
 * (selectedHolder). A click repaints the holders directly instead of triggering a rebind.
 */
package com.lordevio.ui.tools.widget.bottom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Item
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.tools.widget.bottom.holder.ItemsViewHolder
import com.lordevio.ui.tools.widget.bottom.holder.StickersViewHolder
import com.lordevio.ui.tools.widget.bottom.holder.ToolsViewHolder
import editor.video.motion.fast.slow.R

class ItemsAdapter(val context: Context) : RecyclerView.Adapter<ItemsViewHolder>() {

    var models: List<Item>? = null
        set(value) {
            // The holder type depends only on the first element, and isSticker is never reset to
            // false. It must be set before holders are created, because onCreateViewHolder reads
            // it and ignores viewType.
            if (!value.isNullOrEmpty() && value.first() is Sticker) isSticker = true
            field = value
            notifyDataSetChanged()
        }

    private var selectedHolder: ItemsViewHolder? = null
    private var prevSelectedHolder: ItemsViewHolder? = null
    var listener: ((item: Item?) -> Unit)? = null
    var selected = RecyclerView.NO_POSITION
    private var prevSelected = RecyclerView.NO_POSITION

    var isSticker = false
    /**
     * Moves the selection to the first item and rebinds both the old position and position 0 so
     * that their highlight is redrawn.
     */
    fun restore() {
        val pos = selected
        selected = 0
        notifyItemChanged(pos)
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return when {
            isSticker -> {
                StickersViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.v2_layout_tools_sticker, parent, false),
                    App.purchases()
                )
            }
            else -> {
                ToolsViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.v2_layout_tools_item, parent, false),
                    App.purchases()
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        // getItemCount is 0 while models is null, so binding only happens once a list is set.
        val item = models!![position]
        holder.bind(item)
        holder.setLock(item)
        holder.setSelection(position == selected)
        if (position == selected) {
            selectedHolder = holder
        }
        holder.view.setOnClickListener {
            // position is the one captured at bind time. For example, with selected = 2, clicking
            // 5 unhighlights the old holder, sets prevSelected = 2 and selected = 5, and reports
            // models[5]. Clicking 5 again clears the selection and reports null.
            val newSelected = if (position == selected) {
                disableItem()
                null
            } else {
                prevSelectedHolder = selectedHolder
                selectedHolder?.setSelection(false)
                selectedHolder = holder
                selectedHolder?.setSelection(true)
                prevSelected = selected
                selected = position
                item
            }
            listener?.invoke(newSelected)
        }
    }

    /**
     * Clears the highlight and the index without calling listener.
     */
    fun disableItem() {
        selectedHolder?.setSelection(false)
        selectedHolder = null
        selected = RecyclerView.NO_POSITION
    }

    override fun getItemCount() = models?.size ?: 0

    /**
     * Returns null while nothing is selected, because getOrNull(NO_POSITION) is null.
     */
    fun getSelectedShowcase(): Item? = models?.getOrNull(selected)
}

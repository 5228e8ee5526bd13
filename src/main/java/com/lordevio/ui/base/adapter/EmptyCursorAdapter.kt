/*
 * Wraps a cursor adapter so that an empty cursor still has something to draw. The view type
 * depends on the cursor's whole row count, not on the position, so every row is either a
 * placeholder or a real item. onCreateViewHolder and onBindViewHolder route real rows to the
 * subclass's item hooks. The placeholder gets a blank holder and is never bound.
 */
package com.lordevio.ui.base.adapter

import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.adapter.CursorAdapter

abstract class EmptyCursorAdapter<VH : RecyclerView.ViewHolder>(private val cursor: Cursor?) :
    CursorAdapter<RecyclerView.ViewHolder>(cursor) {

    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int =
            if (super.getItemCount() == 0) TYPE_EMPTY
            else TYPE_ITEM

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
            if (viewType == TYPE_ITEM)
                onCreateViewItemHolder(parent)
            else
                onCreateViewEmptyHolder(parent)

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // A real row is bound only when moveCursorTo returns true. The placeholder row skips
        // binding.
        if (getItemViewType(position) == TYPE_ITEM && moveCursorTo(position)) {
            val cursor = this.cursor!!
            onBindViewItemHolder(viewHolder as VH, cursor)
        }
    }

    /**
     * By default the placeholder is a bare View. Override this to supply a real empty layout.
     */
    open fun onCreateViewEmptyHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            EmptyHolder(View(parent.context))

    // An empty cursor still shows a single placeholder row
    override fun getItemCount(): Int = super.getItemCount().takeIf { it != 0 } ?: 1

    abstract fun onCreateViewItemHolder(parent: ViewGroup): VH

    abstract fun onBindViewItemHolder(holder: VH, cursor: Cursor)

    override fun bindCursor(holder: RecyclerView.ViewHolder, cursor: Cursor) = onBindViewItemHolder(holder as VH, cursor)

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

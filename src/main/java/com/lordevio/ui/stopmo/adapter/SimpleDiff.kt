/*
 * A DiffUtil callback that compares two nullable lists by equals, treating a null list as empty.
 * Because contents match exactly when items match, changes show up only as inserts, removals and
 * moves.
 */
package com.lordevio.ui.stopmo.adapter

import androidx.recyclerview.widget.DiffUtil

class SimpleDiff<T>(
        private val oldList: List<T?>?,
        private val newList: List<T?>?
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition) == newList?.get(newItemPosition)
    }

    /**
     * A null list counts as size 0, so diffing from null reports every new item as inserted.
     */
    override fun getOldListSize() = oldList?.size ?: 0

    override fun getNewListSize() = newList?.size ?: 0

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldItemPosition, newItemPosition)
}

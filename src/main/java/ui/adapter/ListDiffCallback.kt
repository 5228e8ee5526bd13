/*
 * DiffUtil callback that compares two nullable lists, taking the new list first and then the old
 * one. A null list has size zero, and items and contents are both judged by plain equality.
 */
package ui.adapter

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback<T>(
    private val newList: List<T>?,
    private val oldList: List<T>?
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = newList?.get(newItemPosition) == oldList?.get(oldItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = newList?.get(newItemPosition) == oldList?.get(oldItemPosition)

    override fun getOldListSize() = oldList?.size ?: 0

    override fun getNewListSize() = newList?.size ?: 0
}

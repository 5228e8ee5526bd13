/*
 * Tracks which media items a gallery grid has selected and wires each item view holder to that
 * selection according to a Mode. In Single mode a tap only reports the item to selectListener,
 * while both multi modes toggle the item in the selected list, which keeps the order of selection.
 * MultiCheckNum remembers every bound holder, so that after any tap all visible numbers can be
 * redrawn from the new list positions. Toggling enforces max by calling maxListener instead of
 * adding, and the multi modes report the new count through changeCountListener.
 */
package com.lordevio.ui.gallery.adapter

import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.ui.common.widget.AnimatedCheckableView
import com.lordevio.ui.gallery.adapter.MediaAdapter.ItemViewHolder
import com.lordevio.ui.gallery.model.MediaItem
import editor.video.motion.fast.slow.R

/**
 * max caps how many items toggle may add; the default leaves it effectively unlimited.
 */
class SelectManager(
        val max: Int = Int.MAX_VALUE,
        private val selectListener: ((MediaItem) -> Unit)? = null,
        private val maxListener: ((Int) -> Unit)? = null,
        private val changeCountListener: ((Int) -> Unit)? = null
) {

    /**
     * The position of an item in this list is the number shown in MultiCheckNum mode, so removing
     * one item shifts every later number down by one.
     */
    var selected = mutableListOf<MediaItem>()
    /**
     * Keyed by holder, so rebinding a recycled holder replaces its item rather than adding an
     * entry.
     */
    private val holders = mutableMapOf<ItemViewHolder, MediaItem>()

    fun selectedIndex(item: MediaItem) = selected.indexOf(item)

    fun isSelected(item: MediaItem) = selected.contains(item)

    fun apply(mode: Mode, holder: ItemViewHolder, item: MediaItem) {
        when (mode) {
            Mode.Single -> {
                holder.checked.gone()
                holder.numChecked.gone()
                holder.itemView.setOnClickListener { onSelect(item) }
            }

            Mode.MultiCheckBox -> {
                holder.checked.show()
                holder.numChecked.gone()
                holder.itemView.tag = item
                val selected = isSelected(item)
                holder.checked.setChecked(selected)
                holder.itemView.setOnClickListener {
                    // The item is read from the tag, which every bind overwrites, so a recycled
                    // view toggles the item it currently shows.
                    val checked = toggle(it.tag as MediaItem)
                    it.findViewById<AnimatedCheckableView>(R.id.checked).setChecked(checked, true)
                    changeCountListener?.invoke(this.selected.size)
                }
            }

            Mode.MultiCheckNum -> {
                holders[holder] = item
                holder.checked.gone()
                holder.numChecked.show()
                holder.numChecked.setNum(selectedIndex(item))
                holder.itemView.setOnClickListener {
                    toggle(item)
                    holder.numChecked.setNum(selectedIndex(item))
                    // The other holders are renumbered too, because removing an item changes the
                    // positions of the items after it.
                    notifyHolders()
                    changeCountListener?.invoke(selected.size)
                }
            }
        }
    }

    private fun notifyHolders() {
        holders.forEach { (holder, item) ->
            if (isSelected(item)) holder.numChecked.setNum(selectedIndex(item))
        }
    }

    private fun toggle(item: MediaItem): Boolean {
        return if (isSelected(item)) {
            selected.remove(item)
            false
        } else {
            // With max 3 and three items selected, a fourth tap calls maxListener(3) and returns
            // false, leaving the selection unchanged.
            if (selected.size + 1 > max) {
                maxListener?.invoke(max)
                false
            } else {
                selected.add(item)
                true
            }
        }
    }

    private fun onSelect(item: MediaItem) {
        selectListener?.invoke(item)
    }

    fun count() = selected.size
}

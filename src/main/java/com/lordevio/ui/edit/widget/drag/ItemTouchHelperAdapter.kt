/*
 * Contract for moving or dismissing items by position and signalling drag start and end.
 */
package com.lordevio.ui.edit.widget.drag

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)

    fun onItemDragStart()

    fun onItemDragEnd()
}

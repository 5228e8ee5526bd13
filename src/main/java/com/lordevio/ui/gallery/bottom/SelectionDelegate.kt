/*
 * The callback contract through which the bottom sheet reports clicks and requests media ranges.
 */
package com.lordevio.ui.gallery.bottom

import com.lordevio.ui.gallery.entity.MediaItem

interface SelectionDelegate {
    fun onActionClick()

    fun onItemClick(position: Int)

    fun getItemsInRange(start: Int, endInclusive: Int): List<MediaItem>
}

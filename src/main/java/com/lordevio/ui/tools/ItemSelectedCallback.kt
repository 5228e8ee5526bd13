/*
 * Runs after an item is earned: unlocks the item given at construction, redraws its cell in the
 * bottom item list, then applies whatever item that list now has selected.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.ProductItem
import com.lordevio.ui.App
import com.lordevio.ui.tools.widget.bottom.BottomItemsView
import editor.video.motion.fast.slow.R
internal class ItemSelectedCallback(private val item: ProductItem, private val fragment: ToolsFragment) :
    (ProductItem) -> Unit {
    override fun invoke(it: ProductItem) {
        App.unlockedItems().unlock(item)
        fragment.view?.findViewById<BottomItemsView>(R.id.bottomItems)!!.refreshItem(item)
        // Nothing is applied when the list has no selection.
        fragment.view?.findViewById<BottomItemsView>(R.id.bottomItems)!!.selectedItem()?.let(fragment::handleItemSelection)
    }
}

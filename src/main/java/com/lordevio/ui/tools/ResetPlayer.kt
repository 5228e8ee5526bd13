/*
 * Drops the current selection from both the canvas player and the bottom item list, unless the
 * item has been purchased.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.ProductItem
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.CanvasPlayerView
import com.lordevio.ui.tools.widget.bottom.BottomItemsView
import editor.video.motion.fast.slow.R
internal class ResetPlayer(private val item: ProductItem, private val fragment: ToolsFragment) : () -> Unit {
    override fun invoke() {
        // Only a still locked item is taken off the preview
        if (!App.purchases().isPurchased(item)) {
            // Both views are cleared together so the preview and the highlighted cell stay in
            // step.
            fragment.view?.findViewById<CanvasPlayerView>(R.id.player)!!.clearSelection()
            fragment.view?.findViewById<BottomItemsView>(R.id.bottomItems)!!.clearSelection()
        }
    }
}

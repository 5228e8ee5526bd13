/*
 * Opens the store with a multiscreen-mini-store source bundle, after invokeIfFilter lets
 * SaveFilterSource put the filter ordinal into that same bundle.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.ProductItem
import com.lordevio.ui.base.analytics.Tracker

internal class OpenMultiscreenMiniStore(private val fragment: ToolsFragment, private val item: ProductItem) : () -> Unit {
    override fun invoke() {
        val bundle = Tracker.ScreenSource.MULTISCREEN_MINI_STORE.createBundle()
        fragment.invokeIfFilter(item, SaveFilterSource(bundle))
        fragment.screenTracker?.openStore(bundle)
    }
}

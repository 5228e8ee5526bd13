/*
 * Opens the pack's item screen with a bundle marked as coming from the multiscreen mini store.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.ProductItem
import com.lordevio.ui.base.analytics.Tracker
import kotlin.jvm.internal.Ref.ObjectRef

internal class OpenFilterPack(
    private val fragment: ToolsFragment,
    private val item: ProductItem,
    private val pack: ObjectRef<FilterPack>
) : () -> Unit {
    override fun invoke() {
        val bundle = Tracker.ScreenSource.MULTISCREEN_MINI_STORE.createBundle()
        // Runs first so that invokeIfFilter can write the filter ordinal into the same bundle
        // before it is handed on.
        fragment.invokeIfFilter(item, SaveFilterSourceFromPack(bundle))
        // The pack is read from the shared ObjectRef at call time, so it is whatever was stored
        // there last.
        fragment.screenTracker?.openItemPack(pack.element, bundle)
    }
}

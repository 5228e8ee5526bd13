/*
 * Handles a SKU: a SKU in the base catalog opens the store after an ad, with a bundle naming the
 * pack, while any other SKU is bought directly through the fragment.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.ProductItem
import app.billing.PurchaseCatalog
import premium.PremiumSource
import kotlin.jvm.internal.Ref.ObjectRef

internal class PackPurchasedHandler(
    private val pack: ObjectRef<FilterPack>,
    private val fragment: ToolsFragment,
    private val item: ProductItem
) : (String) -> Unit {
    override fun invoke(sku: String) {
        if (PurchaseCatalog.baseSku.containsSku(sku)) {
            val bundle = PremiumSource.EditEffects.toBundle()
            // Name and ordinal are read from the ObjectRef now, so the bundle describes the pack
            // current at this call.
            bundle.putString("pack", pack.element.name)
            bundle.putInt("pack_predict_id", pack.element.ordinal)
            // Runs before the ad so the filter source is already in the bundle OpenPackStore later
            // uses.
            fragment.invokeIfFilter(item, StoreFilterSourceAndTrack(bundle))
            fragment.screenTracker?.runAfterAd(OpenPackStore(fragment, bundle))
        } else {
            fragment.purchase(sku)
        }
    }
}

package com.lordevio.core.items

import app.billing.PurchaseCatalog
import app.billing.SkuGroup
import com.lordevio.core.items.Filter.*

/**
 * Resolves the in-app product of a filter.
 */
object FilterAccess {

    /**
     * Filters whose in-app product is the base SKU
     */
    private val filters = setOf(
        Filter1,
        Sharpen,
        BlackBody,
        Filter12,
        Filter14,
        Filter9,
        Bleach,
        Azul,
        Blur,
        Sepia,
        Filter8,
        Haze,
        Filter3,
        Filter14,
        Rain,
        AnaglyphFuji,
        Grayscale
    )

    fun getInAppFor(item: ProductItem): SkuGroup? {
        return if (item in filters) {
            PurchaseCatalog.baseSku
        } else {
            null
        }
    }

}

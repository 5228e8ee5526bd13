/*
 * Holds alternative SKU strings for one product and chooses which one to offer or count as owned,
 * based on the premium offer and purchase records.
 */
package app.billing

import com.lordevio.ui.App

class SkuGroup(vararg val skus: String) {

    fun resolveSku(): String {
        // Groups are compared by identity here. For example, if premiumSku holds "a" and "b" and
        // the offer's skuMonth is "b", the result is "b"; an offer SKU outside the group falls
        // back to "a".
        if (this == PurchaseCatalog.baseSku
                || this == PurchaseCatalog.premiumSku
                || this == PurchaseCatalog.premiumDiscountSku) {
            val offer = App.predictRepository().premiumOffer
            if (offer != null) {
                val sku = when (this) {
                    PurchaseCatalog.baseSku -> offer.skuForever
                    PurchaseCatalog.premiumSku -> offer.skuMonth
                    PurchaseCatalog.premiumDiscountSku -> offer.skuYear
                    else -> null
                }
                if (sku != null && sku in skus) {
                    return sku
                }
            }
        }
        return skus[0]
    }

    fun containsSku(sku: String) = sku in skus

    fun findAvailableSku(): String? {
        val realSku = resolveSku()
        val itemRepository = App.itemRepository()
        if (itemRepository.isSkuPurchased(realSku)) {
            return realSku
        }
        // Otherwise returns the first other purchased SKU, or null.
        return skus.find { it != realSku && itemRepository.isSkuPurchased(it) }
    }
}

/*
 * Describes a pack of product items with its store image, in-app product and price, plus shared
 * helpers.
 */
package com.lordevio.core.items

import app.billing.SkuGroup
import com.lordevio.ui.App

interface ItemPack<T : ProductItem> {
    val title: String
    val count: Int
    val price: String
    val inApp: SkuGroup?
    val ordinal: Int

    val isAvailable: Boolean
    val items: List<T>

    val storeImage: Int
    val storeImageWidth: Int
    val storeImageHeight: Int

    object ItemPackDefaults {

        fun <T : ProductItem> getPriceText(pack: ItemPack<T>): String {
            // Expects a non-null inApp; the price text comes straight from the repository.
            return App.purchaseRepository.getInAppPriceText(pack.inApp!!)
        }

        /**
         * Both defaults return -1 whatever pack is passed.
         */
        fun <T : ProductItem> getDefaultStoreImageHeight(pack: ItemPack<T>) = -1

        fun <T : ProductItem> getDefaultStoreImageWidth(pack: ItemPack<T>) = -1
    }
}

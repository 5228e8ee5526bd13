/*
 * A placeholder pack that offers only a cross-promotion banner image: it is never available, holds
 * no items, has count zero and no in-app product. Its image width and height come from the shared
 * defaults, which return -1 for both.
 */
package com.lordevio.core.items

import app.billing.SkuGroup
import editor.video.motion.fast.slow.R

object CrossPromoPack : ItemPack<ProductItem> {
    override val title = ""

    override val count = 0
    override val inApp: SkuGroup? = null
    override val ordinal = 0

    override val isAvailable = false
    override val items = emptyList<ProductItem>()

    override val storeImage = R.drawable.main_cross_promo_banner
    override val storeImageWidth = ItemPack.ItemPackDefaults.getDefaultStoreImageWidth(this)
    override val storeImageHeight = ItemPack.ItemPackDefaults.getDefaultStoreImageHeight(this)

    override val price: String
        get() = ItemPack.ItemPackDefaults.getPriceText(this)
}

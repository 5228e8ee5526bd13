package com.lordevio.core.items

import app.billing.SkuGroup

/**
 * Item that can be unlocked through an in-app product and may belong to an [ItemPack].
 */
interface ProductItem {
    val name: String
    val title: String

    val isAvailable: Boolean
    val inApp: SkuGroup?
    val pack: ItemPack<*>?
}

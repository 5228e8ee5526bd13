package com.lordevio.ui.base.billing

/**
 * The result of a purchase that an older activity started.
 */
interface PurchaseListener {
    fun onCanceled()
    fun onError()
    fun onPurchased(sku: String)
}

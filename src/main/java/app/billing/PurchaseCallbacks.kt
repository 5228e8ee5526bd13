package app.billing

/**
 * Purchase events that PurchaseClient reports through PurchaseNotifier. Every member has an empty
 * default, so a listener overrides only what it shows.
 */
interface PurchaseCallbacks {
    fun onBillingReady() {}
    fun onSkuDetailsLoaded() {}
    fun onPurchasesChanged() {}
    fun onPurchaseCompleted(sku: String) {}
    fun onPurchaseSuccess(sku: String) {}
    fun onPurchaseFailed(errorMessage: String?) {}
    fun onPurchaseCancelled(errorMessage: String?) {}
}

/*
 * Connects to Play Billing once attach() finds the client not ready. A successful setup sets the
 * shared ready flag and queries SKU details and owned purchases for both in-app and subscription
 * types. Details go to a companion map, while prices and ownership go to App.adStore, and each
 * result is announced through PurchaseNotifier. launchBillingFlow needs both a finished setup and
 * loaded details for the SKU; without them it reports a failure instead.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lordevio.ui.App

/**
 * The Play Billing connection of one host activity. It loads the SKU details and the owned
 * purchases into PurchaseRepository, launches purchases, and reports every change through
 * PurchaseNotifier.
 */
class PurchaseClient(context: Context) : BillingClientStateListener {

    companion object {
        /**
         * Companion state, so all PurchaseClient instances share one details map and one ready
         * flag; a later query overwrites entries by SKU.
         */
        private val details = mutableMapOf<String, SkuDetails>()
        private var ready = false

        fun skuDetails(sku: String): SkuDetails? = details[sku]

        fun isReady(): Boolean = ready
    }

    private val client = BillingClient.newBuilder(context)
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases()
        .build()

    fun attach(activity: Activity) {
        if (!client.isReady) client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // A setup that is not OK leaves ready unchanged and queries nothing.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        ready = true
        PurchaseNotifier.onBillingReady()
        querySkuDetails(BillingClient.SkuType.INAPP, PurchaseCatalog.allSkus)
        querySkuDetails(BillingClient.SkuType.SUBS, PurchaseCatalog.premiumSkus)
        queryPurchases(BillingClient.SkuType.INAPP)
        queryPurchases(BillingClient.SkuType.SUBS)
    }

    override fun onBillingServiceDisconnected() {
        // Only clears the flag, so launchBillingFlow refuses until a later attach() reconnects and
        // setup succeeds again.
        ready = false
    }

    private fun querySkuDetails(type: String, skus: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
        client.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                list.forEach {
                    details[it.sku] = it
                    App.adStore.savePrice(it.sku, it.price, it.priceAmountMicros)
                }
                PurchaseNotifier.onSkuDetailsLoaded()
            }
        }
    }

    /**
     * Every SKU of this type that the store does not list as purchased is stored as not owned.
     */
    private fun queryPurchases(type: String) {
        client.queryPurchasesAsync(type) { result, purchases ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryPurchasesAsync
            // Pending purchases are left out, so they neither mark a SKU owned nor get
            // acknowledged; taskStore still receives the full list.
            val owned = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            val ownedSkus = owned.flatMap { it.skus }.toSet()
            val skus = if (type == BillingClient.SkuType.SUBS) PurchaseCatalog.premiumSkus else PurchaseCatalog.allSkus
            // Writes true or false for every catalog SKU of this type, which clears SKUs that are
            // no longer listed; record then saves tokens for the owned ones.
            skus.forEach { App.adStore.setSkuPurchased(it, it in ownedSkus) }
            owned.forEach { record(it) }
            App.taskStore.recordPurchases(purchases)
            PurchaseNotifier.onPurchasesChanged()
        }
    }

    private fun record(purchase: Purchase) {
        purchase.skus.forEach {
            App.adStore.setSkuPurchased(it, true)
            App.adStore.saveToken(it, purchase.purchaseToken)
        }
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.acknowledgePurchase(params) { }
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null list counts as empty. Each purchased SKU gets onPurchaseCompleted and
                // then onPurchaseSuccess, and onPurchasesChanged fires once afterwards, even when
                // nothing was recorded.
                purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
                    record(purchase)
                    App.taskStore.recordPurchase(purchase)
                    purchase.skus.forEach {
                        PurchaseNotifier.onPurchaseCompleted(it)
                        PurchaseNotifier.onPurchaseSuccess(it)
                    }
                }
                PurchaseNotifier.onPurchasesChanged()
            }
            // A user cancel is reported as onPurchaseCancelled; every other response code goes to
            // onPurchaseFailed with the store's debug message.
            BillingClient.BillingResponseCode.USER_CANCELED -> PurchaseNotifier.onPurchaseCancelled(result.debugMessage)
            else -> PurchaseNotifier.onPurchaseFailed(result.debugMessage)
        }
    }

    /**
     * Buys the SKU that the group resolves to; with an owned old group the subscription is
     * replaced.
     */
    fun launchPurchase(activity: Activity, inApp: SkuGroup, oldSku: SkuGroup?) {
        launchBillingFlow(activity, inApp.resolveSku(), oldSku?.findAvailableSku())
    }

    fun launchBillingFlow(activity: Activity, sku: String, oldSku: String?) {
        val skuDetails = skuDetails(sku)
        // Nothing launches until setup has finished and details for this SKU have loaded;
        // onPurchaseFailed then receives the SKU as its message.
        if (!ready || skuDetails == null) {
            PurchaseNotifier.onPurchaseFailed(sku)
            return
        }
        val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        // The token that record saved for the old SKU turns this into a subscription replacement;
        // with no old SKU or no stored token, it is a plain purchase.
        val oldToken = oldSku?.let { App.adStore.getToken(it) }
        if (oldToken != null) {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldToken).build()
            )
        }
        client.launchBillingFlow(activity, builder.build())
    }
}

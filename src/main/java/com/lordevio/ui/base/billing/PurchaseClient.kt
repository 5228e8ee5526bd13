package com.lordevio.ui.base.billing

import android.app.Activity
import android.content.Context
import app.billing.PurchaseCallbacks
import app.billing.PurchaseNotifier

/**
 * Billing for the older activities: purchases go through the program's app.billing.PurchaseClient,
 * and its results come back to the one listener given to initBilling.
 */
class PurchaseClient(context: Context) {

    private val client = app.billing.PurchaseClient(context)

    // PurchaseNotifier holds listeners weakly, so the forwarder is kept here.
    private var forwarder: PurchaseCallbacks? = null

    fun initBilling(activity: Activity, listener: PurchaseListener) {
        client.attach(activity)
        forwarder?.let { PurchaseNotifier.removeListener(it) }
        forwarder = object : PurchaseCallbacks {
            override fun onPurchaseSuccess(sku: String) = listener.onPurchased(sku)
            override fun onPurchaseFailed(errorMessage: String?) = listener.onError()
            override fun onPurchaseCancelled(errorMessage: String?) = listener.onCanceled()
        }.also { PurchaseNotifier.addListener(it) }
    }

    fun purchase(activity: Activity, inApp: InApp, oldInApp: InApp? = null) =
        client.launchPurchase(activity, inApp, oldInApp)

    fun purchase(activity: Activity, sku: String, oldSku: String? = null) =
        client.launchBillingFlow(activity, sku, oldSku)
}

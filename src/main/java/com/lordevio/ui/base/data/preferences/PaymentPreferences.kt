/*
 * Derives a subscription status label from two sources: ownership reported by the purchase
 * repository, and first and last purchase times stored per SKU under the "payment_" prefix.
 * recordPurchase stores those times for purchased items and drops the in-memory cached label, so
 * the next getSubscriptionStatus recomputes it; between purchases, the label is served from the
 * cache of this instance.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.billing.PurchaseCatalog
import app.billing.SkuGroup
import com.android.billingclient.api.Purchase
import com.lordevio.ui.App
import java.util.concurrent.TimeUnit

/**
 * настройки платежей
 */
class PaymentPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "payment_"

    private var cachedState: String? = null

    fun getSubscriptionStatus(): String {
        cachedState?.let { return it }

        val repository = App.purchaseRepository
        val premiumSkuGroup = PurchaseCatalog.premiumSku
        val premiumDiscountGroup = PurchaseCatalog.premiumDiscountSku
        val baseSkuGroup = PurchaseCatalog.baseSku

        if (repository.isProductOwned(premiumSkuGroup)) {
            return "monthly".also { cachedState = it }
        }

        // The checks run in order. Owned premium gives "monthly". Otherwise, any stored premium
        // last time means premium was held once, making "canceled monthly" the fallback instead of
        // "free".
        var previously = if (getLastTime(premiumSkuGroup) == null) "free" else "canceled monthly"

        val firstDiscount = getFirstTime(premiumDiscountGroup)
        val lastDiscount = getLastTime(premiumDiscountGroup)
        val now = System.currentTimeMillis()
        val week = TimeUnit.DAYS.toMillis(7L)

        if (repository.isProductOwned(premiumDiscountGroup)) {
            val status = when {
                // A discount SKU counts as a trial when its first and last times are equal and the
                // first is less than seven days ago. For example, first = last = now minus three
                // days gives "trial yearly", while a later renewal time makes the two differ and
                // gives "yearly".
                firstDiscount != null && lastDiscount != null &&
                        firstDiscount == lastDiscount && now < firstDiscount + week -> "trial yearly"
                else -> "yearly"
            }
            return status.also { cachedState = it }
        } else if (firstDiscount != null && lastDiscount != null) {
            previously = when {
                firstDiscount == lastDiscount && now < firstDiscount + week -> "canceled trial"
                else -> "canceled yearly"
            }
        }

        return when {
            repository.isProductOwned(baseSkuGroup) -> "forever"
            PurchaseCatalog.filterSkus.any { repository.isSkuPurchased(it) } -> "in-app"
            else -> previously
        }.also { cachedState = it }
    }

    private fun findTime(keyPrefix: String, group: SkuGroup): Long? {
        for (sku in group.skus) {
            // Returns the time of the first SKU in the group that has a stored value; -1 marks a
            // missing value.
            val time = getLong("$keyPrefix$sku", -1L)
            if (time != -1L) return time
        }
        return null
    }

    private fun getFirstTime(skuGroup: SkuGroup): Long? {
        return findTime("first_time_", skuGroup)
    }

    private fun getLastTime(skuGroup: SkuGroup): Long? {
        return findTime("last_time_", skuGroup)
    }

    private fun clearCache() {
        cachedState = null
    }

    fun recordPurchases(purchases: List<Purchase>) {
        purchases.forEach { recordPurchase(it) }
    }

    fun recordPurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            recordFirstPurchase(purchase)
            recordLastPurchase(purchase)
        }
        clearCache()
    }

    private fun recordFirstPurchase(purchase: Purchase) {
        purchase.skus.firstOrNull()?.let { sku ->
            if (contains("first_time_$sku")) return
            putLong("first_time_$sku", purchase.purchaseTime)
            clearCache()
        }
    }

    private fun recordLastPurchase(purchase: Purchase) {
        purchase.skus.firstOrNull()?.let { sku ->
            putLong("last_time_$sku", purchase.purchaseTime)
            clearCache()
        }
    }
}

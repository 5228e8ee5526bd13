/*
 * Fetches premium offer recommendations from the prediction API, stores one qualifying offer in
 * PredictPreferences, and reports offer open, close and purchase analytics events built from that
 * stored offer. Everything is gated on the premium flavor: on other flavors loadPremiumOffers
 * makes no request, premiumOffer reads as null, and so no event is ever sent. Events therefore
 * depend on a previous successful loadPremiumOffers; until an offer is stored, buildEventParams
 * returns null and tracking calls do nothing. The companion extensions let fragments report
 * through the shared App.predictRepository, using PremiumSource.fromFragment as the placement
 * type.
 */
package app.predict

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.analytics2.RemoteConfigManager
import app.billing.PurchaseCatalog
import app.billing.PurchaseClient
import app.editor.util.AppFlavor
import app.logging2.FileLogger.logTagged
import app.predict.response.PredictResponse
import app.util.ioToMain
import com.lordevio.core.data.predict.entity.PremiumOffer
import com.lordevio.ui.App
import com.lordevio.ui.base.data.preferences.PredictPreferences
import premium.PremiumSource
import java.text.NumberFormat
import java.util.Locale

class PredictRepository(
    context: Context,
    private val predictApi: PredictApi,
    val predictPreferences: PredictPreferences,
    config: RemoteConfigManager
) {

    companion object {

        fun Fragment.trackOpen() =
            App.predictRepository.trackAction(OfferAction.Open, PremiumSource.fromFragment(this))

        fun Fragment.trackClose() =
            App.predictRepository.trackAction(OfferAction.Close, PremiumSource.fromFragment(this))

        fun Fragment.trackPurchaseWithSku(sku: String, result: Boolean) =
            App.predictRepository.trackPurchase(OfferAction.Purchase, PremiumSource.fromFragment(this), sku, result)
    }

    /**
     * On non-premium flavors this is the fixed "0"; otherwise it is whatever the preferences
     * currently hold as the premium offer id.
     */
    fun getPlacementId() = if (AppFlavor.isPremium()) predictPreferences.getPremiumOfferId() else "0"

    // The price offer the events report as "price_id" is the placement.
    fun priceId(): String = getPlacementId()

    /**
     * A null here makes buildEventParams return null, which silently drops every event.
     */
    val premiumOffer: PremiumOffer?
        get() = if (AppFlavor.isPremium()) predictPreferences.getPremiumOffer() else null

    private fun sendEvent(action: OfferAction, placementType: String, sku: String?, result: Boolean?) {
        val params = buildEventParams(placementType, action, sku, result) ?: return
        // Purchases and card views go to different event names; open and close share "offer_card"
        // and are told apart only by the "action" parameter.
        val event = when (action) {
            OfferAction.Purchase -> "purchase_offer"
            OfferAction.Open, OfferAction.Close -> "offer_card"
        }
        AnalyticsTracker.trackEvent(event, params)
    }

    /**
     * Converts micro units to a two-decimal English string, e.g. 4_990_000 gives 4.99f and "4.99",
     * 1_000_000 gives "1.00", and 1_234_000_000 gives "1,234.00".
     */
    private fun formatPrice(micros: Long): String {
        val formatter = NumberFormat.getInstance(Locale.ENGLISH)
        formatter.minimumFractionDigits = 2
        return formatter.format(micros.toFloat() / 1_000_000)
    }

    private fun buildEventParams(
        placementType: String,
        action: OfferAction,
        sku: String?,
        result: Boolean?
    ): MutableMap<String, String>? {
        // No stored offer means no event at all, not an event with blank fields.
        val offer = premiumOffer ?: return null
        val params = mutableMapOf<String, String>()
        // Purchase adds no "action" key; its kind is carried by the event name instead.
        when (action) {
            OfferAction.Open -> params["action"] = "open"
            OfferAction.Close -> params["action"] = "close"
            else -> {
            }
        }
        params["placement_id"] = offer.placement
        params["placement_type"] = placementType
        // Only purchase tracking passes a sku. Without billing details the currency becomes
        // "unknown" and the discount price "0.00".
        if (sku != null) {
            params["sku"] = sku
            val skuDetails = PurchaseClient.skuDetails(sku)
            params["currency_type"] = skuDetails?.priceCurrencyCode ?: "unknown"
            params["discount_value"] = "0"
            params["discount_price"] = formatPrice(skuDetails?.priceAmountMicros ?: 0)
            params["value"] = "0"
            params["price"] = "0"
            // Duration is in seconds: 2628000 is about a month and 31536000 is 365 days. A sku
            // found in none of the three catalogs drops the whole event.
            if (PurchaseCatalog.baseSku.containsSku(sku)) {
                params["duration"] = "0"
                params["payload"] = "premium_forever"
            } else if (PurchaseCatalog.premiumSku.containsSku(sku)) {
                params["duration"] = "2628000"
                params["payload"] = "premium_month"
            } else if (PurchaseCatalog.premiumDiscountSku.containsSku(sku)) {
                params["duration"] = "31536000"
                params["payload"] = "premium_year"
            } else {
                return null
            }
        }
        params["item_id"] = offer.id
        if (result != null) {
            params["result"] = result.toString()
        }
        // Whole seconds since the Unix epoch.
        params["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        return params
    }

    /**
     * The Disposable is discarded, so the subscription cannot be cancelled; success goes to
     * handlePremiumResponse and errors are only printed.
     */
    @SuppressLint("CheckResult")
    fun loadPremiumOffers() {
        if (AppFlavor.isPremium()) {
            predictApi.fetchRecommendations()
                .ioToMain()
                .subscribe(
                    { response -> handlePremiumResponse(response) },
                    { error -> logError(error) }
                )
        }
    }

    private fun handlePremiumResponse(response: PredictResponse) {
        if (response.placements != null) {
            var premiumOffer: PremiumOffer? = null
            // Each placement with at least one recognised payload overwrites the stored offer, so
            // the last qualifying placement wins. Within a placement a repeated payload keeps its
            // last sku.
            response.placements.forEach {
                var monthlyProductSku: String? = null
                var yearlyProductSku: String? = null
                var foreverProductSku: String? = null
                it.offer.items.forEach { item ->
                    when (item.payload) {
                        "premium_month" -> monthlyProductSku = item.sku
                        "premium_year" -> yearlyProductSku = item.sku
                        "premium_forever" -> foreverProductSku = item.sku
                    }
                }
                // A placement whose items have payloads "premium_month" and "other" still
                // qualifies, stored with only the monthly sku set.
                if (monthlyProductSku != null || yearlyProductSku != null || foreverProductSku != null) {
                    premiumOffer = PremiumOffer(
                        it.offer.id,
                        it.placement,
                        monthlyProductSku,
                        yearlyProductSku,
                        foreverProductSku
                    )
                    predictPreferences.setPremiumOffer(premiumOffer)
                }
            }
            // Clears the stored offer when no placement qualified, including an empty list; a
            // response with neither placements nor error leaves storage untouched.
            if (premiumOffer == null) {
                predictPreferences.setPremiumOffer(null)
            }
            logTagged("PredictRepository", "premiumOffer: $premiumOffer")
        } else if (response.error != null) {
            logTagged("PredictRepository", "error: ${response.error}")
        }
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    fun trackAction(action: OfferAction, placementType: String) {
        sendEvent(action, placementType, null, null)
    }

    fun trackPurchase(action: OfferAction, placementType: String, sku: String, result: Boolean) {
        sendEvent(action, placementType, sku, result)
    }

    enum class OfferAction { Purchase, Open, Close }
}

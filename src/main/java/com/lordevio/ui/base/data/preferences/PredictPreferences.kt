/*
 * Stores prediction-related state under the "predicts_" prefix. The orders, the current order and
 * the premium offer go through GsonPreferences as JSON, while ids, order type, the meta flag and
 * the MAC use the plain string and boolean helpers.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import com.lordevio.core.data.predict.entity.PremiumOffer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PredictPreferences(gson: Gson, preferences: SharedPreferences) : GsonPreferences(gson, preferences) {

    override val prefix = "predicts_"

    private companion object {
        private const val PREMIUM_OFFER_KEY = "premium_offer"
        /**
         * Type tokens keep the generic element types, so Gson rebuilds PremiumOffer,
         * List<List<Int>> and List<Int> rather than raw maps or lists of doubles.
         */
        private val premiumOfferType: Type = object : TypeToken<PremiumOffer>() {}.type
        private const val ORDERS_KEY = "orders"
        private const val CURRENT_ORDER_KEY = "current_order"
        private val ordersType: Type = object : TypeToken<List<List<Int>>>() {}.type
        private val orderType: Type = object : TypeToken<List<Int>>() {}.type
    }

    // Null until orders were saved once; the repository tells "never fetched" from "used up".
    fun getOrders(): List<List<Int>>? = getObject(ORDERS_KEY, ordersType)

    fun saveOrders(orders: List<List<Int>>) = putObject(ORDERS_KEY, orders, ordersType)

    fun getCurrentOrder(): List<Int>? = getObject(CURRENT_ORDER_KEY, orderType)

    fun setCurrentOrder(order: List<Int>) = putObject(CURRENT_ORDER_KEY, order, orderType)

    /**
     * Passing null through putObject removes the current order key, so getCurrentOrder returns
     * null afterwards.
     */
    fun resetCurrentOrder() = putObject<List<Int>>(CURRENT_ORDER_KEY, null, orderType)

    fun getOrderType(): String? = getStringOrNull("order_type")

    fun setOrderType(type: String) = putString("order_type", type)

    fun adId(): String? = getStringOrNull("ad_id")

    fun setAdId(id: String) = putString("ad_id", id)

    // Meta goes with every request until the first order list arrives.
    fun needMeta(): Boolean = getBoolean("need_meta", true)

    fun setNeedMeta(need: Boolean) = putBoolean("need_meta", need)

    fun deviceId(): String? = getStringOrNull("device_id")

    fun setDeviceId(id: String) = putString("device_id", id)

    /**
     * Unlike the other string values here, this reads as an empty string rather than null when
     * unset.
     */
    var mac: String
        get() = getString("mac", "")
        set(value) = putString("mac", value)

    /**
     * Falls back to "0" when no offer is stored or the stored JSON fails to parse.
     */
    fun getPremiumOfferId(): String = getPremiumOffer()?.id ?: "0"

    fun getPremiumOffer(): PremiumOffer? {
        return getObject(PREMIUM_OFFER_KEY, premiumOfferType)
    }

    fun setPremiumOffer(value: PremiumOffer?) {
        putObject(PREMIUM_OFFER_KEY, value, premiumOfferType)
    }
}

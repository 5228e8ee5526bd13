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
         * The TypeToken captures the full type so Gson deserializes into PremiumOffer.
         */
        private val premiumOfferType: Type = object : TypeToken<PremiumOffer>() {}.type
    }

    /**
     * Falls back to "0" when no offer is stored or the stored JSON failed to parse.
     */
    fun getPremiumOfferId(): String = getPremiumOffer()?.id ?: "0"

    fun getPremiumOffer(): PremiumOffer? {
        return getObject(PREMIUM_OFFER_KEY, premiumOfferType)
    }

    fun setPremiumOffer(value: PremiumOffer?) {
        putObject(PREMIUM_OFFER_KEY, value, premiumOfferType)
    }
}

package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences

/**
 * настройки покупок
 */
class PurchasePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "purchase_"

    /**
     * Stored as "purchase_<sku>". Returns false when the SKU was never recorded.
     */
    fun isPurchased(sku: String) = getBoolean(sku)

    fun setPurchased(sku: String, value: Boolean) {
        putBoolean(sku, value)
    }

    /**
     * Duplicate SKUs in the input collapse to one map entry.
     */
    fun getPurchaseStates(skus: List<String>): Map<String, Boolean> {
        return skus.associateWith { isPurchased(it) }
    }

    /**
     * цена покупки [sku]
     *
     * @see setPrice
     */
    fun getPrice(sku: String): String {
        // Returns an empty string when no price was saved.
        return getString("prices_$sku", "")
    }

    /**
     * сохранить цену [value] покупки [sku]
     */
    fun setPrice(sku: String, value: String) {
        putString("prices_$sku", value)
    }

    /**
     * получить сумму покупки
     *
     * @see setAmount
     */
    fun getAmount(sku: String): Long {
        // Returns 0 when no amount was saved.
        return getLong("amounts_$sku")
    }

    /**
     * сохранить [amount] покупки [sku]
     */
    fun setAmount(sku: String, amount: Long) {
        putLong("amounts_$sku", amount)
    }

    /**
     * получить токен покупки
     *
     * @see setToken
     */
    fun getToken(sku: String): String? {
        // Returns null when no token was saved for the SKU.
        return getStringOrNull("token_$sku")
    }

    /**
     * сохранить [token] покупки [sku]
     */
    fun setToken(sku: String, token: String) {
        putString("token_$sku", token)
    }
}

package app.billing

import com.lordevio.core.items.ProductItem
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.lordevio.ui.base.data.preferences.PurchasePreferences
import com.lordevio.ui.base.data.preferences.RewardedPreferences

/**
 * What the user owns, as PurchaseClient last stored it from the store: purchased SKUs with their
 * prices, and the rewards earned by watching ads. A debug override (only where BuildFlags allows
 * it) takes the place of the stored state of a SKU.
 */
class PurchaseRepository(
    private val purchasePreferences: PurchasePreferences,
    private val overridePreferences: OverridePreferences,
    private val rewardedPreferences: RewardedPreferences
) {

    fun isSkuPurchased(sku: String): Boolean =
        overridePreferences.getPurchaseOverride(sku) ?: purchasePreferences.isPurchased(sku)

    fun setSkuPurchased(sku: String, value: Boolean) {
        purchasePreferences.setPurchased(sku, value)
    }

    fun isProductOwned(group: SkuGroup): Boolean = group.skus.any { isSkuPurchased(it) }

    /**
     * Premium: forever, monthly or yearly.
     */
    fun isPurchased(): Boolean = PurchaseCatalog.premiumSkus.any { isSkuPurchased(it) }

    /**
     * Nothing to buy (no group) counts as owned.
     */
    fun isPurchased(group: SkuGroup?): Boolean = group == null || isProductOwned(group)

    /**
     * Premium unlocks every item; otherwise its own purchase or an ad reward does.
     */
    fun isPurchased(item: ProductItem): Boolean =
        isPurchased() || (item.inApp?.let { isProductOwned(it) } ?: false) || rewardedPreferences.isFilterRewarded(item)

    /**
     * A free item (no in-app product) is always available; the others as isPurchased(item).
     */
    fun isAvailable(item: ProductItem): Boolean = item.inApp == null || isPurchased(item)

    fun isPro(): Boolean = isPurchased()

    fun hasPurchasedDefault(): Boolean = isPurchased()

    fun hasPurchased(): Boolean = isPurchased()

    fun hasPurchase(): Boolean = isPurchased()

    fun hasProAccess(): Boolean = isPurchased()

    /**
     * The watermark and interstitials go away with premium, the watermark purchase or a watermark
     * reward.
     */
    fun shouldShowAds(): Boolean =
        !isPurchased() && !isProductOwned(PurchaseCatalog.discountSku) && !rewardedPreferences.isWatermark

    fun onRewardEarned() {
        rewardedPreferences.setWatermark()
    }

    // A shared invitation earns what a watched ad earns.
    fun onInvitationShared() = onRewardEarned()

    // A new rewarded render starts from no watermark reward.
    fun resetRewards() {
        rewardedPreferences.clearWatermark()
    }

    /**
     * The store price of the SKU that the group resolves to; empty until the store has answered.
     */
    fun getPriceText(group: SkuGroup): String = purchasePreferences.getPrice(group.resolveSku())

    fun getInAppPriceText(group: SkuGroup): String = getPriceText(group)

    fun savePrice(sku: String, price: String, amountMicros: Long) {
        purchasePreferences.setPrice(sku, price)
        purchasePreferences.setAmount(sku, amountMicros)
    }

    fun saveToken(sku: String, token: String) {
        purchasePreferences.setToken(sku, token)
    }

    fun getToken(sku: String): String? = purchasePreferences.getToken(sku)
}

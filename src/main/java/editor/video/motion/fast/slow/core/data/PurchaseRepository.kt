/*
 * Answers whether an InApp is unlocked by combining PurchasePreferences, RewardedPreferences, the
 * build flavor and a supported flag. saveInApps writes purchase state, price and amount from a
 * Checkout inventory product into PurchasePreferences. The availability checks then read those
 * values together with any reward flags.
 */
package editor.video.motion.fast.slow.core.data

import com.lordevio.core.utils.Flavor
import com.lordevio.ui.base.data.preferences.PurchasePreferences
import com.lordevio.ui.base.data.preferences.RewardedPreferences

import javax.inject.Inject

import org.solovyev.android.checkout.Inventory

class PurchaseRepository
@Inject constructor(
        private val purchasePreferences: PurchasePreferences,
        private val rewardPreferences: RewardedPreferences
) {

    // When false, paid items count as locked unless the flavor has no in-apps or pro is owned.
    var supported = true
    fun savePurchase(sku: String, isPurchased: Boolean = true) {
        purchasePreferences.setPurchased(sku, isPurchased)
    }

    fun getPrice(inApp: InApp) = purchasePreferences.getPrice(inApp.sku)

    fun getAmount(inApp: InApp) = purchasePreferences.getAmount(inApp.sku)

    // Checks run in order. A null item is available. A flavor without in-apps or owned pro also
    // unlocks everything. Otherwise unsupported billing blocks it, and failing that, any one SKU
    // that is purchased or rewarded unlocks it.
    fun isAvailable(inApp: InApp?): Boolean {
        return if (inApp == null) {
            true
        } else if (!Flavor.hasInApps() || isPro()) {
            true
        } else if (!supported) {
            false
        } else {
            inApp.skus.any {
                isAvailable(it)
            }
        }
    }

    private fun isAvailable(key: String): Boolean {
        return purchasePreferences.isPurchased(key) || rewardPreferences.getBoolean(key)
    }

    // Only the Lordevio flavor shows it, and only while the watermark is neither purchased,
    // rewarded nor covered by pro.
    fun hasWatermark(): Boolean {
        return !isAvailable(InApps.WATERMARK) && Flavor.isLordevio()
    }

    // Pro counts as owned if any of its SKUs reads true.
    fun isPro(): Boolean {
        return isPurchased(InApps.PRO)
    }

    // Rewards are stored only under the item's sku. isAvailable still matches them because it
    // checks every SKU in skus.
    fun reward(inApp: InApp) {
        reward(inApp.sku)
    }

    fun unReword(inApp: InApp) {
        unReword(inApp.sku)
    }

    private fun reward(key: String) {
        rewardPreferences.putBoolean(key, true)
    }

    private fun unReword(key: String) {
        rewardPreferences.remove(key)
    }

    private fun isPurchased(inApp: InApp, isPurchased: Boolean = false): Boolean {
        return inApp.skus.any {
            isPurchased(it, isPurchased)
        }
    }

    private fun isPurchased(key: String, isPurchased: Boolean = false): Boolean {
        return purchasePreferences.getBoolean(key, isPurchased)
    }

    // For each SKU in the product, it writes the purchased flag, the price and the detailed
    // amount, keyed by the SKU code.
    fun saveInApps(inApps: Inventory.Product) {
        inApps.skus.forEach {
            savePurchase(it.id.code, inApps.isPurchased(it.id.code))
            purchasePreferences.setPrice(it.id.code, it.price)
            purchasePreferences.setAmount(it.id.code, it.detailedPrice.amount)
        }
    }
}

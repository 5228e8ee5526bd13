/*
 * Robolectric tests that change the purchase repository step by step through rewards and sku
 * flags, then check which items count as purchased and when ads show. Each assertion rests on the
 * state left by the calls above it, so the steps must keep their order.
 */
package app.billing

import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that purchases, watermark removal and packs rest on: what unlocks an item, and what stops the ads and the watermark. */
@RunWith(RobolectricTestRunner::class)
class PurchaseRulesTest {

    private val repo get() = App.purchases()

    @Test
    fun anItemIsUnlockedByPremiumItsOwnPackOrItsReward() {
        val pack = FilterPack.VanillaSky
        // An item from a pack with a different in-app product, so neither the reward nor
        // VanillaSky's sku covers it.
        val stranger = FilterPack.values().first { it.inApp != pack.inApp }.items[0]
        assertFalse(repo.isPurchased(pack.items[0]))

        // A reward unlocks only that one item; the pack's next item stays locked.
        App.syncStore.setFilterRewarded(pack.items[0])
        assertTrue(repo.isPurchased(pack.items[0]))
        assertFalse(repo.isPurchased(pack.items[1]))

        repo.setSkuPurchased(pack.inApp.resolveSku(), true)
        assertTrue(repo.isPurchased(pack.items[1]))
        assertFalse(repo.isPurchased(stranger))

        repo.setSkuPurchased(PurchaseCatalog.premiumSku.resolveSku(), true)
        assertTrue(repo.isPurchased(stranger))
    }

    @Test
    fun adsStopWithPremiumTheWatermarkPurchaseOrAReward() {
        // Owning a filter pack alone leaves the ads on.
        repo.setSkuPurchased(FilterPack.VanillaSky.inApp.resolveSku(), true)
        assertTrue(repo.shouldShowAds())

        repo.onRewardEarned()
        assertFalse(repo.shouldShowAds())
        repo.resetRewards()
        assertTrue(repo.shouldShowAds())

        repo.setSkuPurchased(PurchaseCatalog.discountSku.resolveSku(), true)
        assertFalse(repo.shouldShowAds())
        // The discount sku is unset before premium is set, so the last check rests on premium
        // alone.
        repo.setSkuPurchased(PurchaseCatalog.discountSku.resolveSku(), false)
        repo.setSkuPurchased(PurchaseCatalog.premiumSku.resolveSku(), true)
        assertFalse(repo.shouldShowAds())
    }
}

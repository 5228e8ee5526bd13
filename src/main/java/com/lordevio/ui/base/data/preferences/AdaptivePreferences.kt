/*
 * Decides whether a banner should show. The free flavor uses a stored toggle, other flavors use
 * the BannerAds ad-free flag, and a purchase hides it in every case. Keys go through
 * BasePreferences under the "adaptive_" prefix.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.ads.BannerAds
import app.editor.util.AppFlavor
import com.lordevio.ui.App

class AdaptivePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "adaptive_"

    private fun isBannerEnabled(): Boolean {
        return getBoolean(BANNER_FREE_EDITOR, false)
    }

    fun toggleBanner() {
        putBoolean(BANNER_FREE_EDITOR, !isBannerEnabled())
    }

    fun shouldShowBanner(): Boolean {
        val enabled = if (AppFlavor.isFree()) isBannerEnabled() else !BannerAds.isAdFree
        // When the purchase repository reports a purchase, this is false whatever the flavor or
        // toggle says.
        return enabled && !App.purchaseRepository.hasPurchased()
    }

    val isSmartBannerEnabled: Boolean get() = shouldShowBanner()

    private companion object {
        private const val BANNER_FREE_EDITOR = "lordevio_show_banner"
    }
}

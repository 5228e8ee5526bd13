package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.audio.AudioSelection
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem

class RewardedPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "rewarded_"

    /**
     * Only Filter items can be rewarded. Any other ProductItem reads false, and the set and clear
     * calls do nothing.
     */
    fun isFilterRewarded(item: ProductItem): Boolean = when (item) {
        is Filter -> getBoolean("f_${item.name}", false)
        else -> false
    }

    fun setFilterRewarded(item: ProductItem) = when (item) {
        is Filter -> putBoolean("f_${item.name}", true)
        else -> Unit
    }

    fun clearFilterRewarded(item: ProductItem) = when (item) {
        is Filter -> putBoolean("f_${item.name}", false)
        else -> Unit
    }

    /**
     * The key is built from the url's hashCode, so two urls with equal hashes share one flag.
     */
    internal fun isEntryRewarded(entry: AudioSelection) =
        getBoolean("m_${entry.entry.url.hashCode()}", false)

    internal fun setEntryRewarded(entry: AudioSelection) =
        putBoolean("m_${entry.entry.url.hashCode()}", true)

    /**
     * Uses the same key form as setEntryRewarded, so passing entry.entry.url removes that entry's
     * flag.
     */
    fun removeUrlRewarded(url: String) =
        remove("m_${url.hashCode()}")

    val isWatermark: Boolean
        get() = getBoolean("watermark", false)

    fun setWatermark() {
        putBoolean("watermark", true)
    }

    var isRewardedHigh: Boolean
        get() = getBoolean("rewarded_high", false)
        set(value) {
            putBoolean("rewarded_high", value)
        }

    var isSkipAdProcessing: Boolean
        get() = getBoolean("skip_ad_processing", false)
        set(value) {
            putBoolean("skip_ad_processing", value)
        }

    fun clearWatermark() {
        putBoolean("watermark", false)
    }

    // Flipped on every quality dialog in free builds, so every other open offers HIGH for an ad.
    fun isSyncEnabled(): Boolean = getBoolean("sync_enabled", false)

    fun setSyncEnabled(enabled: Boolean) = putBoolean("sync_enabled", enabled)

    // Set when an ad was already shown before processing, so the processing screen skips one.
    fun isAdShown(): Boolean = getBoolean("ad_shown", false)

    fun setAdShown(shown: Boolean) = putBoolean("ad_shown", shown)

    // Set once a rewarded ad has paid for HIGH quality.
    fun setSyncRequired(required: Boolean) {
        isRewardedHigh = required
    }
}

package app.ads

import android.app.Activity
import android.app.Application
import app.audio.AudioSelection
import com.lordevio.core.items.ProductItem

/**
 * Manages advertisements.
 */
interface AdManager {

    /**
     * Initializes advertisement.
     */
    fun initialize(app: Application)

    /**
     * Requests rewarded and interstitial ads so they can be shown immediately.
     */
    fun preload(activity: Activity)

    /**
     * The listener is called once, right away if an ad is already loaded, otherwise when one
     * loads.
     */
    fun addRewardedReadyListener(activity: Activity, adReadyListener: () -> Unit)

    /**
     * Removes the listener only if it is the one currently stored.
     */
    fun removeInterstitialReadyListener(adReadyListener: () -> Unit)

    fun addInterstitialReadyListener(adReadyListener: () -> Unit)

    /**
     * Displays advertisement with specified item as reward.
     */
    fun showRewardedItem(activity: Activity, item: ProductItem, rewardedListener: (ProductItem) -> Unit)

    fun showRewardedEntry(activity: Activity, entry: AudioSelection, rewardedListener: (AudioSelection) -> Unit)

    fun showRewarded(activity: Activity, rewardedListener: () -> Unit)

    /**
     * Displays interstitial advertisement.
     */
    fun showInterstitial(activity: Activity)

    fun onPause(activity: Activity)

    fun onResume(activity: Activity)

    /**
     * Always resolves to the single AdManagerImpl object.
     */
    companion object {

        val instance: AdManager get() = AdManagerImpl

        fun instance(): AdManager = AdManagerImpl

        fun get(): AdManager = AdManagerImpl
    }
}

/*
 * Keeps at most one loaded rewarded ad and one loaded interstitial, each with a pending-request
 * marker and a one-shot ready listener. Loads start from preload, from addRewardedReadyListener,
 * or after an ad is used. The load callbacks store the ad, clear the marker and fire the listener.
 * Each rewarded show wraps the ad's content callback so that closing or failing drops the ad and
 * loads the next one; earning a reward does the same. Interstitial content callbacks drop and
 * reload when the ad shows, fails or is dismissed. initialize passes fixed consent flags to the
 * mediation partners before it starts the Mobile Ads SDK.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.audio.AudioSelection
import app.logging2.FileLogger
import app.ui.util.getDensity
import app.ui.util.getScreenWidth
import com.applovin.sdk.AppLovinPrivacySettings
import com.lordevio.core.items.ProductItem
import com.lordevio.ui.App
import com.my.target.common.MyTargetPrivacy
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.tapjoy.Tapjoy
import com.unity3d.ads.metadata.MetaData
import org.json.JSONException
import org.json.JSONObject

/**
 * Advertisement manager implementation.
 */
object AdManagerImpl : AdManager {

    /**
     * One shared instance serves every rewarded load, and it writes its results back into this
     * object's fields.
     */
    private val rewardedLoadCallback = RewardedLoadCallback()

    /**
     * The rewarded ad that is ready to show, or null when none has loaded or the last one has been
     * used.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * One-shot listener. It runs and is cleared on the next successful rewarded load. It has no
     * private modifier, so code outside this object can also set or clear it.
     */
    var rewardedReadyListener: (() -> Unit)? = null
    /**
     * Non-null while a rewarded load is in flight. requestRewarded uses it to start at most one
     * load at a time. Both load outcomes reset it to null.
     */
    private var rewardedRequest: AdRequest? = null

    /**
     * Same roles as the rewarded fields above, for the interstitial slot.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialReadyListener: (() -> Unit)? = null
    private var interstitialRequest: AdRequest? = null

    /**
     * Does nothing when no ad unit is enabled. With an ad already loaded, the listener runs at
     * once and is not kept. Otherwise it replaces any earlier listener and a load is requested,
     * which does nothing if one is already pending.
     */
    override fun addRewardedReadyListener(activity: Activity, adReadyListener: () -> Unit) {
        if (AdUnitIds.isAnyEnabled()) {
            rewardedReadyListener = adReadyListener
            if (rewardedAd != null) {
                adReadyListener.invoke()
                rewardedReadyListener = null
            } else {
                requestRewarded(activity)
            }
        }
    }

    /**
     * Clears the slot only when it holds this same function object, so a listener registered later
     * by another caller stays in place.
     */
    override fun removeInterstitialReadyListener(adReadyListener: () -> Unit) {
        if (interstitialReadyListener == adReadyListener) {
            interstitialReadyListener = null
        }
    }

    /**
     * Starts no load of its own, so the listener waits for a load started elsewhere. When an ad is
     * ready, the slot is cleared before the listener runs, so the listener can register again
     * while it runs.
     */
    override fun addInterstitialReadyListener(adReadyListener: () -> Unit) {
        interstitialReadyListener = adReadyListener
        if (interstitialAd != null) {
            interstitialReadyListener = null
            adReadyListener.invoke()
        }
    }

    /**
     * Each load is skipped when its own request is still pending.
     */
    override fun preload(activity: Activity) {
        requestRewarded(activity)
        requestInterstitial(activity)
    }

    /**
     * Does nothing when no interstitial is loaded. A new content callback is attached on each
     * show, so the follow-up reload uses this activity.
     */
    override fun showInterstitial(activity: Activity) {
        interstitialAd?.also {
            it.fullScreenContentCallback = InterstitialContentCallback(activity)
            it.show(activity)
        }
    }

    /**
     * Does nothing when no rewarded ad is loaded. The close handling is wrapped around the ad
     * before show, so dismissal or a failed show releases the slot.
     */
    override fun showRewarded(activity: Activity, rewardedListener: () -> Unit) {
        rewardedAd?.also {
            reloadRewardedOnClose(it, activity)
            val callback = RewardedReadyCallback(rewardedListener, activity)
            it.show(activity, callback)
        }
    }

    /**
     * Works like showRewarded, except that the listener receives the given item once the reward is
     * earned.
     */
    override fun showRewardedItem(activity: Activity, item: ProductItem, rewardedListener: (ProductItem) -> Unit) {
        rewardedAd?.also {
            reloadRewardedOnClose(it, activity)
            val callback = RewardedActivityCallback(rewardedListener, item, activity)
            it.show(activity, callback)
        }
    }

    /**
     * Works like showRewarded, except that the listener receives the given entry once the reward
     * is earned.
     */
    override fun showRewardedEntry(activity: Activity, entry: AudioSelection, rewardedListener: (AudioSelection) -> Unit) {
        rewardedAd?.also {
            reloadRewardedOnClose(it, activity)
            val callback = RewardedEntryCallback(rewardedListener, entry, activity)
            it.show(activity, callback)
        }
    }

    /**
     * Drops the shown ad when it closes or fails to show, unless it was already replaced, and
     * requests the next one.
     */
    private fun reloadRewardedOnClose(ad: RewardedAd, activity: Activity) {
        // Keeps the callback attached at load time, so its logging still runs: each wrapper method
        // forwards to it first.
        val shownCallback = ad.fullScreenContentCallback
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                shownCallback?.onAdShowedFullScreenContent()
            }

            override fun onAdDismissedFullScreenContent() {
                shownCallback?.onAdDismissedFullScreenContent()
                // The identity check keeps a newer ad safe. If the reward callback already cleared
                // the slot and a fresh ad has loaded, this dismissal must not discard it.
                if (rewardedAd === ad) {
                    rewardedAd = null
                    requestRewarded(activity)
                }
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                shownCallback?.onAdFailedToShowFullScreenContent(error)
                if (rewardedAd === ad) {
                    rewardedAd = null
                    requestRewarded(activity)
                }
            }
        }
    }

    /**
     * Skipped when ads are disabled or a load is pending. The request is stored before the load
     * starts, so a call arriving meanwhile returns early. The unit id is a string resource
     * resolved through the activity.
     */
    private fun requestRewarded(activity: Activity) {
        val adConfig = AdUnitIds
        if (adConfig.isAnyEnabled() && rewardedRequest == null) {
            rewardedRequest = AdRequest.Builder().build()
            val rewardedUnitId = activity.getString(adConfig.getRewardedAdId())
            RewardedAd.load(activity, rewardedUnitId, rewardedRequest!!, rewardedLoadCallback)
        }
    }

    /**
     * Uses the same single-load guard as the rewarded path but has no enabled check. Every attempt
     * is reported to analytics as a request, and each load gets its own callback object.
     */
    private fun requestInterstitial(activity: Activity) {
        if (interstitialRequest == null) {
            interstitialRequest = AdRequest.Builder().build()
            val rewardedUnitId = activity.getString(AdUnitIds.getInterstitialAdUnitId())
            AnalyticsTracker.trackInterstitial("request")
            InterstitialAd.load(activity, rewardedUnitId, interstitialRequest!!, InterstitialLoadCallback())
        }
    }

    /**
     * Consent is applied before the SDK starts; the initialization status is only logged.
     */
    override fun initialize(app: Application) {
        applyGdprConsent(app)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(app) { logInitStatus(it) }
    }

    /**
     * Forwards the activity lifecycle to IronSource, here and in onResume.
     */
    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * Inform various partners ( AppLovin, Adcolony, Inmobi, Tapjoy e.g. on) about GDPR consent.
     */
    private fun applyGdprConsent(context: Context) {
        // Cache GDPR consent for AdColony adapter
        AdColonyMediationAdapter.getAppOptions().apply {
            // Takes no input that decides these values: every partner is always told that GDPR
            // applies and that consent was given.
            setPrivacyFrameworkRequired("GDPR", true)
            setPrivacyConsentString("GDPR", "1")
        }
        AppLovinPrivacySettings.setHasUserConsent(true, context)
        val consent = JSONObject()
        // put declares JSONException. If it is thrown, the trace is printed and the object, with
        // whatever it already holds, is still passed to InMobi.
        try {
            consent.put("gdpr_consent_available", true)
            consent.put("gdpr", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        InMobiConsent.updateGDPRConsent(consent)
        IronSource.setConsent(true)
        MyTargetPrivacy.setUserConsent(true)
        Tapjoy.setUserConsent("1")
        // Unity Ads metadata is saved only once commit is called.
        MetaData(context).apply {
            set("gdpr.consent", true)
            commit()
        }
    }

    /**
     * Logs initialization status.
     */
    private fun logInitStatus(status: InitializationStatus) {
        FileLogger.debug("Ad", "mobile ads initialization status $status")
    }

    /**
     * Rewarded callbacks.
     */
    private class RewardedLoadCallback : RewardedAdLoadCallback() {

        /**
         * Stores the ad, clears the pending marker and attaches the logging callback before firing
         * the listener, so the listener sees a showable ad.
         */
        override fun onAdLoaded(loadedAd: RewardedAd) {
            FileLogger.infoTagged("Ad", "Rewarded loaded")
            rewardedAd = loadedAd
            rewardedRequest = null
            rewardedAd!!.fullScreenContentCallback = RewardedContentCallback()
            rewardedReadyListener?.invoke()
            rewardedReadyListener = null
        }

        /**
         * Only clears the marker, so a later request can retry. Any ready listener stays
         * registered for the next successful load.
         */
        override fun onAdFailedToLoad(error: LoadAdError) {
            FileLogger.logTagged("Ad", "Rewarded failed to load: $error")
            rewardedRequest = null
        }

        /**
         * Logging only. reloadRewardedOnClose wraps it at each show.
         */
        private class RewardedContentCallback : FullScreenContentCallback() {

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                FileLogger.logTagged("Ad", "Rewarded opened")
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                FileLogger.logTagged("Ad", "Rewarded failed to show: $error")
            }
        }
    }

    /**
     * When the user earns a reward, drops the current ad and requests the next one, before
     * subclasses hand out the reward. The slot is now null, so the identity check on dismissal
     * fails and no second reload follows.
     */
    open class RewardedEarnedListener(private val activity: Activity) : OnUserEarnedRewardListener {

        override fun onUserEarnedReward(rewardedItem: RewardItem) {
            FileLogger.logTagged("Ad", "Rewarded earned : $rewardedItem")
            rewardedAd = null
            requestRewarded(activity)
        }
    }

    /**
     * Hands the captured item to the listener after the base reload.
     */
    private class RewardedActivityCallback(
        private val rewardedListener: (ProductItem) -> Unit,
        private val item: ProductItem,
        activity: Activity,
    ) : RewardedEarnedListener(activity) {

        override fun onUserEarnedReward(rewardedItem: RewardItem) {
            super.onUserEarnedReward(rewardedItem)
            rewardedListener.invoke(item)
        }
    }

    /**
     * Calls the plain listener after the base reload.
     */
    private class RewardedReadyCallback(
        private val rewardedListener: () -> Unit,
        activity: Activity,
    ) : RewardedEarnedListener(activity) {

        override fun onUserEarnedReward(rewardedItem: RewardItem) {
            super.onUserEarnedReward(rewardedItem)
            rewardedListener.invoke()
        }
    }

    /**
     * Hands the captured entry to the listener after the base reload.
     */
    private class RewardedEntryCallback(
        private val rewardedListener: (AudioSelection) -> Unit,
        private val entry: AudioSelection,
        activity: Activity,
    ) : RewardedEarnedListener(activity) {

        override fun onUserEarnedReward(rewardedItem: RewardItem) {
            super.onUserEarnedReward(rewardedItem)
            rewardedListener.invoke(entry)
        }
    }

    /**
     * Interstitial callbacks.
     */
    private class InterstitialLoadCallback : InterstitialAdLoadCallback() {

        /**
         * Clearing the marker lets the next requestInterstitial start a new load.
         */
        override fun onAdLoaded(inserstitialAd: InterstitialAd) {
            FileLogger.logTagged("Ad", "loadInterstitial success $inserstitialAd")
            interstitialAd = inserstitialAd
            interstitialRequest = null
            // Cleared before it runs, since showing reloads and a load may answer at once.
            val listener = interstitialReadyListener
            interstitialReadyListener = null
            listener?.invoke()
        }

        /**
         * Keeps any waiting ready listener for a later successful load.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            FileLogger.logTagged("Ad", "loadInterstitial failed to load $adError")
            interstitialRequest = null
        }
    }

    /**
     * Showing, failing and dismissal each release the slot and request again. While a load is
     * pending, repeated requests do nothing because of the request guard.
     */
    private class InterstitialContentCallback(private val activity: Activity) : FullScreenContentCallback() {

        override fun onAdShowedFullScreenContent() {
            FileLogger.infoTagged("Ad","Interstitial onAdShowedFullScreenContent")
            interstitialAd = null
            requestInterstitial(activity)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            FileLogger.logTagged("Ad", "Interstitial failed to show: $error")
            interstitialAd = null
            requestInterstitial(activity)
        }

        override fun onAdDismissedFullScreenContent() {
            AnalyticsTracker.trackInterstitial("stop")
            FileLogger.infoTagged("Ad","Interstitial onAdDismissedFullScreenContent")
            interstitialAd = null
            requestInterstitial(activity)
        }

        /**
         * Analytics mark start at impression and stop at dismissal.
         */
        override fun onAdImpression() {
            AnalyticsTracker.trackInterstitial("start")
            FileLogger.infoTagged("Ad","Interstitial onAdImpression ")
        }

        override fun onAdClicked() {
            FileLogger.infoTagged("Ad","Interstitial onAdClicked")
            App.tracker.logEvent("interstitial", Bundle.EMPTY)
        }
    }

    /**
     * Turns pixels into density-independent width. For example, 1080 px at density 2.75 gives
     * 392.7, which is passed to the SDK truncated to 392.
     */
    fun getBannerSize(activity: Activity, windowSize: Float): AdSize {
        // If the ad hasn't been laid out, default to the full screen width.
        val density = activity.getDensity()
        val adWidth = (if (windowSize == 0f) activity.getScreenWidth().toFloat() else windowSize) / density
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth.toInt())
    }
}

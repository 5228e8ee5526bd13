/*
 * Base screen that adds ads, a watermark banner and purchase handling to the argument-backed state
 * of ArgumentStatedFragment. The project is kept in the arguments bundle, so it survives
 * recreation. Once the view exists, onArgumentsRestored sets the watermark visibility and preloads
 * ads. The watermark click opens WatermarkCloseDialog, whose listener callbacks lead to a
 * subscription screen, a rewarded ad or a discounted in-app purchase. Ad views and the effect
 * store follow the pause, resume and destroy lifecycle.
 */
package com.lordevio.ui.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ads.AdManager
import app.ads.AdManagerImpl
import app.ads.BannerAds
import app.analytics.NamedScreen
import app.billing.PurchaseCallbacks
import app.billing.PurchaseCatalog
import app.editor.util.AppFlavor
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.watermark.WatermarkCloseDialog
import com.lordevio.ui.router.Project
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import views.Banners
import editor.video.motion.fast.slow.R
import premium.PremiumSource
import premium.WatermarkDialogVariant

abstract class MainBaseFragment : ArgumentStatedFragment(), PurchaseCallbacks, WatermarkCloseDialog.Listener, NamedScreen {

    private var adView: AdView? = null
    /**
     * Each read unparcels the value from the arguments bundle; the setter rewrites the same key.
     */
    open var project: Project?
        get() = arguments?.getParcelable(KEY_PROJECT)
        set(value) {
            val bundle = arguments ?: Bundle()
            bundle.putParcelable(KEY_PROJECT, value)
            arguments = bundle
        }
    /**
     * Set by onRemoveWatermark and read in onPurchaseCompleted to report where a discount purchase
     * started.
     */
    var closeReason: WatermarkDialogVariant? = null

    open val screenName: String? = null

    override fun screenName(): String? = screenName

    private val watermarkLayout: LinearLayout?
        get() = view?.findViewById(R.id.watermark)

    private fun onWatermarkClick(view: View) {
        WatermarkCloseDialog.show(this)
    }

    override fun onArgumentsRestored(bundle: Bundle?) {
        super.onArgumentsRestored(bundle)

        // Only on a first creation with no saved or persisted state; the interstitial listener is
        // registered at most once per fresh screen.
        if (bundle == null) {
            if (project?.isTemplate() == true && !AppFlavor.isLite()) {
                if (App.billingManager.isPremium()) {
                    AdManager.instance.addInterstitialReadyListener(purchaseListener)
                }
            }
        }

        updateBannerVisibility()
        AdManager.instance.preload(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
        // Balances the registration in onArgumentsRestored; removing a listener that was never
        // added is part of the normal path.
        AdManager.instance.removeInterstitialReadyListener(purchaseListener)
    }

    /**
     * The watermark is visible and clickable only while the ad store says ads should show; it is
     * re-evaluated after a reward and after purchases change.
     */
    protected open fun updateBannerVisibility() {
        if (App.adStore.shouldShowAds()) {
            watermarkLayout?.show()
            watermarkLayout?.setOnClickListener { onWatermarkClick(it) }
        } else {
            watermarkLayout?.hide()
            watermarkLayout?.setOnClickListener(null)
        }
    }

    /**
     * Fluent setup; arguments!! is non-null because the project setter has just assigned a bundle.
     */
    fun withProject(project: Project?, block: ((Bundle) -> Unit)? = null): MainBaseFragment {
        this.project = project
        if (block != null) {
            block(arguments!!)
        }
        return this
    }

    /**
     * The container width is read for the adaptive banner size, so the container must already be
     * laid out; before layout the width is 0.
     */
    fun loadBanner(bannerContainer: FrameLayout) {
        bannerContainer.visibility = View.VISIBLE

        Banners.prepare(bannerContainer)
        adView = AdView(requireActivity()).also { bannerContainer.addView(it) }

        adView?.adUnitId = getString(BannerAds.bannerAdUnitId)
        adView?.adSize = AdManagerImpl.getBannerSize(requireActivity(), bannerContainer.width.toFloat())
        val request = AdRequest.Builder().build()

        adView?.loadAd(request)
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
        // Scheduled work is started when the screen leaves the foreground and cancelled again in
        // onResume.
        App.effectStore.schedule()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        // The screen name is set before the exit worker is cancelled, so a later one reports the
        // current screen.
        App.effectStore.trackEvent(screenName().orEmpty())
        App.effectStore.cancel()
    }

    override fun onBuyPro() {
        screenTracker?.openSubscription(PremiumSource.DialogWatermarkClose.toBundle())
    }

    override fun onWatchRewardedAd() {
        val activity = activity ?: return
        // The rewarded ad is shown only once it is ready; on reward the ad store is updated, then
        // the watermark is hidden if ads no longer apply.
        AdManager.instance.addRewardedReadyListener(activity) {
            AdManager.instance.showRewarded(activity) {
                App.adStore.onRewardEarned()
                updateBannerVisibility()
            }
        }
    }

    override fun onPurchaseCompleted(sku: String) {
        super.onPurchaseCompleted(sku)
        // Only discount-SKU purchases are tracked, and the tracking uses whatever closeReason was
        // last set.
        if (PurchaseCatalog.discountSku.containsSku(sku)) {
            Tracker.trackWatermarkFromWhere(closeReason)
        }
    }

    override fun onClose() {
        //ignore
    }

    override fun onRemoveWatermark() {
        // Set before the purchase starts so that onPurchaseCompleted can report the source.
        closeReason = WatermarkDialogVariant.DialogCloseWatermark
        purchaseInAppDefault(PurchaseCatalog.discountSku)
    }

    override fun onSkuDetailsLoaded() {
        super.onSkuDetailsLoaded()
    }

    override fun onPurchasesChanged() {
        super.onPurchasesChanged()
        updateBannerVisibility()
    }

    override fun onPurchaseCancelled(sku: String?) {
        super.onPurchaseCancelled(sku)
    }

    override fun onPurchaseFailed(sku: String?) {
        super.onPurchaseFailed(sku)
    }

    /**
     * Calls requireActivity, which throws if the fragment is no longer attached when the
     * interstitial becomes ready.
     */
    private val purchaseListener = {
        AdManager.instance.showInterstitial(requireActivity())
    }

    companion object {
        private const val KEY_PROJECT = "key_project"
    }

}

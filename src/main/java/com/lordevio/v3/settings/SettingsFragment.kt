/*
 * Settings screen that wires each row to an action: share, contact, privacy, the social profile,
 * the premium banner and the purchase controls. Some rows appear only under conditions. Debug rows
 * show when file logging or the debug build flag is on. The Pro and subscription controls show
 * only when a purchase exists but the base SKU is not owned. All setup runs in onViewCreated. The
 * ad-id lookup is the only background work this fragment owns, and it is held in one Disposable
 * that is cleared when the view is destroyed.
 */
package com.lordevio.v3.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.annotation.LayoutRes
import app.billing.PurchaseCatalog
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity
import com.lordevio.v3.store.widget.PremiumSmallBanner
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import editor.video.motion.fast.slow.R
import app.editor.util.AppFlavor
import app.editor.util.ShareHelper
import app.flags.BuildFlags
import insets.InsetsUtils
import app.logging2.FileLogger
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import premium.PremiumSource
import util.applySchedulers
import util.copyToClipboard
import util.hide
import util.sendFeedbackEmail
import util.shareFile
import util.show
import util.showToast
import util.toast

@LayoutRes(layout = R.layout.settings_fragment)
class SettingsFragment : MainBaseFragment() {

    override val screenName: String = "settings"

    /**
     * Holds the latest ad-id subscription, so a second tap can cancel the first and onDestroyView
     * can drop any pending result.
     */
    private var adIdDisposable: Disposable? = null

    private fun bindClickListeners() {
        // Each lookup uses non-null assertion, so a layout without one of these ids throws here.
        view?.findViewById<TextView>(R.id.shareButton)!!.setOnClickListener(::onShareClick)
        view?.findViewById<TextView>(R.id.contactButton)!!.setOnClickListener(::onContactClick)
        view?.findViewById<TextView>(R.id.privacyButton)!!.setOnClickListener(::onPrivacyClick)
    }

    private fun onShareClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.SHARE)
        activity?.let(ShareHelper::shareApp)
    }

    private fun onContactClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.CONTACT_US)
        activity?.let(::sendFeedbackEmail)
    }

    private fun onPrivacyClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.PRIVACY)
        activity?.let { startActivity(Intent(it, DocumentsActivity::class.java)) }
    }

    private fun setupPremiumBanner() {
        // When the flag is off, nothing is called here, so the banner keeps whatever visibility
        // the layout gives it.
        if (AppFlavor.showPremiumBanner) {
            view?.findViewById<PremiumSmallBanner>(R.id.premiumBanner)?.let { show(it) }
            view?.findViewById<PremiumSmallBanner>(R.id.premiumBanner)?.setOnClickListener(::onBannerClick)
        }
    }

    private fun onBannerClick(view: View) {
        val bundle = Bundle()
        // Adds the banner source to a new bundle, so the main screen can tell where the premium
        // flow was opened from.
        PremiumSource.SettingsBanner.putSource(bundle)
        navigator()?.openMain(bundle)
    }

    private fun setupDebugActions() {
        // Log sharing depends on whether FileLogger is enabled, while the ad-id and token buttons
        // depend on BuildFlags; either group can appear without the other.
        if (FileLogger.isEnabled()) {
            show(view?.findViewById(R.id.shareLogButton))
            view?.findViewById<TextView>(R.id.shareLogButton)!!.setOnClickListener(::onShareLogClick)
        }

        if (BuildFlags.showDebugActions) {
            show(view?.findViewById(R.id.copyAdIdButton))
            view?.findViewById<TextView>(R.id.copyAdIdButton)!!.setOnClickListener(::onCopyAdIdClick)

            show(view?.findViewById(R.id.copyTokenButton))
            view?.findViewById<TextView>(R.id.copyTokenButton)!!.setOnClickListener(::onCopyTokenClick)
        }
    }

    private fun onCopyAdIdClick(view: View) {
        // Cancels any lookup still running, so repeated taps leave only one result to handle.
        adIdDisposable?.dispose()
        adIdDisposable = Single.fromCallable<String> { fetchAdId() }
            .applySchedulers()
            .applySchedulers()
            .subscribe(::onAdIdFetched, ::onAdIdError)
    }

    private fun fetchAdId(): String? {
        // AdvertisingIdClient.getAdvertisingIdInfo is a blocking call, which is why it runs inside
        // Single.fromCallable and not directly in the click handler.
        return AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
    }

    private fun onAdIdFetched(adId: String) {
        val activity = requireActivity()
        copyToClipboard(activity, "AdId", adId)
        showToast(activity, "AdId is copied")
    }

    private fun onAdIdError(error: Throwable) {
        val activity = requireActivity()
        showToast(activity, "Error copy of AdId")
        // The error is also written to the file log, so it can be seen later through the share-log
        // button.
        FileLogger.logException(error)
    }

    private fun onCopyTokenClick(view: View) {
        // This task is not stored in the fragment or cancelled in onDestroyView, unlike the ad-id
        // lookup.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this::onTokenFetched)
            .addOnFailureListener(this::onTokenError)
    }

    private fun onTokenFetched(result: InstanceIdResult) {
        val activity = requireActivity()
        val token = result.token
        copyToClipboard(activity, "Firebase Token", token)
        showToast(activity, "Token is copied")
    }

    private fun onTokenError(error: java.lang.Exception) {
        val activity = requireActivity()
        showToast(activity, "Error copy of Firebase Token")
        FileLogger.logException(error)
    }

    private fun onShareLogClick(view: View) {
        // When no log file exists yet, the elvis branch shows a toast in place of the share sheet.
        FileLogger.getLogFile()?.let { file ->
            shareFile(requireActivity(), file, "Share log", "Logs file")
        } ?: toast(this, "Log file is not created")
    }

    private fun setupSocialLinks() {
        view?.findViewById<TextView>(R.id.instagramButton)!!.setOnClickListener(::onInstagramClick)
    }

    private fun onInstagramClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.INSTAGRAM)
        activity?.let { activity ->
            ShareHelper.openInstagramProfile(activity, getString(R.string.social_account_instagram))
        }
    }

    private fun setupProButtons() {
        // True only when some purchase is recorded but the base SKU is not among the owned
        // products. For example, an owner of only a different product sees both buttons, while an
        // owner of the base SKU sees neither.
        if (App.adStore.isPurchased() && !App.adStore.isProductOwned(PurchaseCatalog.baseSku)) {
            show(view?.findViewById(R.id.controlProButton))
            show(view?.findViewById(R.id.controlSubButton))
            view?.findViewById<TextView>(R.id.controlProButton)!!.setOnClickListener(::onControlProClick)
            view?.findViewById<TextView>(R.id.controlSubButton)!!.setOnClickListener(::onControlSubClick)
        } else {
            hide(view?.findViewById(R.id.controlProButton))
            hide(view?.findViewById(R.id.controlSubButton))
        }
    }

    private fun onControlProClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.CONTROL_PRO)
        // Uses the same source as the banner click, built with toBundle and not with putSource
        // into a new bundle.
        navigator()?.openMain(PremiumSource.SettingsBanner.toBundle())
    }

    private fun onControlSubClick(view: View) = postDebouncedAction {
        Tracker.trackSettings(Tracker.SettingsItem.CONTROL_SUB)
        activity?.let { ShareHelper.openSubscriptions(it) }
    }

    private fun applyContentInsets() {
        InsetsUtils.applyInsets(view?.findViewById<View>(R.id.content)!!)
    }

    /**
     * Each setup step looks up views through the fragment's view property, so all of them must run
     * here or later, once that view exists.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        applyContentInsets()
        setupPremiumBanner()
        setupProButtons()
        setupSocialLinks()
        bindClickListeners()
        setupDebugActions()
    }

    override fun onDestroyView() {
        // Disposing before super drops any ad-id result that arrives after the view is gone, and
        // nulling the field means the next created view starts without one.
        adIdDisposable?.dispose()
        adIdDisposable = null
        super.onDestroyView()
    }
}

/*
 * Hosts a Compose EditorScaffold inside an inflated view binding and sends each scaffold callback
 * to a handler that records a tracking event and then opens a screen through screenTracker or the
 * host activity. When arguments are restored, stored subscription preferences decide whether a
 * subscription pop-up opens, and then the privacy dialog is shown with this fragment as its host.
 * The dismiss callback stored before that dialog is exposed as onAccept and is invoked again in
 * onDestroyView, so the pop-up flag can be re-armed for users without a purchase.
 */
package com.lordevio.v3.main

import app.analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import app.ui.binding.MainNewFragmentBinding
import editor.video.motion.fast.slow.R
import app.util.sendFeedbackEmail
import app.editor.nav.EditorScaffold
import premium.PremiumSource
import app.editor.util.ShareHelper
import app.tabs.ThemeContainer

class MainFragmentNew : MainBaseFragment(), PrivacyDialog.PrivacyHost {

    /**
     * Set in onArgumentsRestored and read only through onAccept, both by the privacy dialog host
     * and by onDestroyView.
     */
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MainNewFragmentBinding? = null

    override val onAccept: (() -> Unit)?
            get() = onDismissCallback


    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    override val screenName: String = "main screen new"

    override fun screenName(): String = screenName

    /**
     * The choice is tracked at once, but navigation waits for screenTracker's runAfterAd block,
     * and nothing happens if screenTracker is null.
     */
    private fun launchAction(action: Action, isBackground: Boolean) {
        AnalyticsTracker.trackEffectChoice(action, isBackground)
        screenTracker?.runAfterAd {
            if (action == Action.StopMotion) {
                screenTracker?.openAction(project, action)
            } else if (action == Action.VideoTemplates) {
                // Opens a new Project that carries only the action, so the stored project is not
                // passed on for templates.
                screenTracker?.openProject(Project(action = Action.VideoTemplates))
            } else {
                screenTracker?.openAction(project, action)
            }
            // Cleared only inside the deferred block, so the project stays set while an ad is
            // pending and is not reused by the next action.
            project = null
        }
    }

    private fun contactUs() {
        Tracker.trackSettings(Tracker.SettingsItem.CONTACT_US)
        activity?.sendFeedbackEmail()
    }

    private fun openControlProBanner() {
        Tracker.trackSettings(Tracker.SettingsItem.CONTROL_PRO)
        screenTracker?.openSubscription(PremiumSource.SettingsBanner.toBundle())
    }

    private fun openSubscriptionSettings() {
        Tracker.trackSettings(Tracker.SettingsItem.CONTROL_SUB)
        activity?.let { fragmentActivity ->
            ShareHelper.openSubscriptions(fragmentActivity)
        }
    }

    private fun shareToInstagram() {
        Tracker.trackSettings(Tracker.SettingsItem.INSTAGRAM)
        activity?.let { fragmentActivity ->
            val instagramAccount = getString(R.string.social_account_instagram)
            ShareHelper.openInstagramProfile(fragmentActivity, instagramAccount)
        }
    }

    /**
     * The flag picks both the tracked settings item and the target; the Facebook path calls
     * shareFacebookPage rather than a profile-opening method.
     */
    private fun shareToVkOrFacebook(isVkSelected: Boolean) {
        if (isVkSelected) {
            Tracker.trackSettings(Tracker.SettingsItem.VK)
            activity?.let { fragmentActivity ->
                val vkAccount = getString(R.string.social_account_vk)
                ShareHelper.openVkProfile(fragmentActivity, vkAccount)
            }
        } else {
            Tracker.trackSettings(Tracker.SettingsItem.FACEBOOK)
            activity?.let { fragmentActivity ->
                val facebookAccount = getString(R.string.social_account_facebook)
                ShareHelper.shareFacebookPage(fragmentActivity, facebookAccount)
            }
        }
    }

    private fun openPrivacyPolicy() {
        Tracker.trackSettings(Tracker.SettingsItem.PRIVACY)
        activity?.let { fragmentActivity ->
            val intent =
                Intent(fragmentActivity, DocumentsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Unlike openControlProBanner, both the tracking call and the subscription screen wait for
     * runAfterAd.
     */
    private fun openProBannerFromPopUp() {
        screenTracker?.runAfterAd {
            Tracker.trackSettings(Tracker.SettingsItem.CONTROL_PRO)
            screenTracker?.openSubscription(PremiumSource.SettingsBanner.toBundle())
        }
    }

    private fun shareApp() {
        Tracker.trackSettings(Tracker.SettingsItem.SHARE)
        activity?.let { fragmentActivity ->
            ShareHelper.shareApp(fragmentActivity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MainNewFragmentBinding.inflate(inflater, container, false)

        // The callback names do not describe their handlers; for example, onExport sends the
        // feedback email and onReset opens subscription settings.
        binding?.composeView?.setContent {
            ThemeContainer {
                EditorScaffold(
                    onAction = { action, isChooser ->
                        launchAction(action, isChooser)
                    },
                    onEditorClose = {
                        shareToInstagram()
                    },
                    onEditorVisibility = { isVkSelected ->
                        shareToVkOrFacebook(isVkSelected)
                    },
                    onSave = {
                        shareApp()
                    },
                    onExport = {
                        contactUs()
                    },
                    onShare = {
                        openPrivacyPolicy()
                    },
                    onDone = {
                        openProBannerFromPopUp()
                    },
                    onCancel = {
                        openControlProBanner()
                    },
                    onReset = {
                        openSubscriptionSettings()
                    }
                )
            }
        }

        return binding?.root
    }

    override fun onArgumentsRestored(arguments: Bundle?) {
        super.onArgumentsRestored(arguments)
        // Read before the reset below, so one pending push flag suppresses the pop-up for this
        // restore only.
        val isBackFromWeb = App.projectStore.isSendingPush()
        // Show the subscription pop-up once, either as a sale offer or once per session
        if (App.subscriptionPrefs.isOpenPro && !isBackFromWeb) {
            // When the check on these two preference keys returns true, the sale variant opens
            // with the extra true argument; otherwise the regular pop-up opens only through
            // runIfNotShown under the session key.
            if (App.subscriptionPrefs.refreshIfExpired("subscription_last_open_date", "subscription_session_show")) {
                screenTracker?.openSubscription(PremiumSource.MainPopUpSale.toBundle(), true)
            } else {
                App.subscriptionPrefs.runIfNotShown("subscription_session_show") {
                    screenTracker?.openSubscription(PremiumSource.MainPopUp.toBundle())
                }
            }
            // Cleared whether or not a pop-up actually opened, so it stays off until the dismiss
            // callback sets it again.
            App.subscriptionPrefs.isOpenPro = false
        }
        // Reset on every restore, even when isOpenPro was false.
        App.projectStore.setSendingPush(false)

        // Re-arm the pop-up for users without a purchase
        setOnDismissCallback {
            if (!App.adStore.hasPurchasedDefault()) {
                App.subscriptionPrefs.isOpenPro = true
            }
        }
        // Passes this fragment as PrivacyHost, so the dialog gets the callback above through
        // onAccept.
        screenTracker?.showPrivacyDialog(this)
    }

    override fun onDestroyView() {
        // The dismiss callback also runs on view teardown and is never cleared, so the flag can be
        // re-armed even if the dialog was never accepted.
        onAccept?.invoke()
        binding = null
        super.onDestroyView()
    }
}

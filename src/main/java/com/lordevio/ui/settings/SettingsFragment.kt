/*
 * Builds the settings screen by binding tap handlers for the social, privacy, mail, share, close
 * and subscription rows. Each handler runs inside debounceAction and usually logs a Tracker event
 * before it navigates or opens an external app. App.purchases() decides what is visible: users who
 * are pro without the InApps.PRO purchase see the subscription controls, and non-pro users on the
 * Lordevio flavor see the banner. All of this setup runs once from onViewCreated.
 */
package com.lordevio.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.sendMail
import com.lordevio.core.extensions.show
import com.lordevio.core.extensions.toast
import com.lordevio.core.utils.Flavor
import com.lordevio.core.utils.Share
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.billing.InApps
import com.lordevio.ui.main.MainBaseFragment
import editor.video.motion.fast.slow.R
import kotlinx.android.synthetic.main.v2_fragment_settings.view.*

@Layout(layout = R.layout.v2_fragment_settings)
class SettingsFragment : MainBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both init methods reach widgets through requireView(), which only succeeds once the view
        // exists, so they must run here and not in an earlier lifecycle callback.
        initViews()
        initBanner()
    }

    private fun initViews() {
        requireView().instagram.setOnClickListener {
            debounceAction {
                Tracker.settingsTap(Tracker.Settings.INSTAGRAM)
                activity?.let { Share.openInstagram(it, getString(R.string.social_account_instagram)) }
            }
        }
        requireView().social.setOnClickListener {
            debounceAction {
                // A single row serves both networks: VK when Share.canShowVK allows it, otherwise
                // Facebook, and the tracked event matches the branch taken.
                if (Share.canShowVK(context!!)) {
                    Tracker.settingsTap(Tracker.Settings.VK)
                    activity?.let { Share.openVk(it, getString(R.string.social_account_vk)) }
                } else {
                    Tracker.settingsTap(Tracker.Settings.FACEBOOK)
                    activity?.let { Share.openFacebook(it, getString(R.string.social_account_facebook)) }
                }
            }
        }
        // Subscription controls only for pro users without the PRO in-app
        if (App.purchases().isPro() && !App.purchases().isPro(InApps.PRO)) {
            requireView().controlPro.show()
            requireView().controlSub.show()
            requireView().controlPro.setOnClickListener {
                debounceAction {
                    Tracker.settingsTap(Tracker.Settings.CONTROL_PRO)
                    // Router is nullable, so with no router attached the tap is logged but nothing
                    // opens.
                    router?.openSubscription(Tracker.ProSource.SETTINGS.bundle())
                }
            }
            requireView().controlSub.setOnClickListener {
                debounceAction {
                    Tracker.settingsTap(Tracker.Settings.CONTROL_SUB)
                    // This opens external subscription management, while controlPro routes inside
                    // the app to the subscription screen.
                    activity?.let { Share.openSubControl(it) }
                }
            }
        } else {
            // Both views are hidden explicitly, so their default visibility in the layout does not
            // matter for other users.
            requireView().controlPro.gone()
            requireView().controlSub.gone()
        }
        requireView().privacy.setOnClickListener {
            debounceAction {
                Tracker.settingsTap(Tracker.Settings.PRIVACY)
                val documentsIntent = Intent(context, DocumentsActivity::class.java)
                startActivity(documentsIntent)
            }
        }
        requireView().close.setOnClickListener {
            debounceAction {
                // This finishes the whole hosting activity rather than just popping the fragment.
                activity?.finish()
            }
        }
        requireView().mail.setOnClickListener {
            debounceAction {
                Tracker.settingsTap(Tracker.Settings.CONTACT_US)
                activity?.sendMail()
            }
        }
        requireView().share.setOnClickListener {
            debounceAction {
                Tracker.settingsTap(Tracker.Settings.SHARE)
                activity?.let { Share.openShareApp(it) }
            }
        }
        if (Flavor.isDebug()) {
            requireView().debugReset.show()
            // Only debug builds show and wire this button, and it skips debounceAction, so
            // repeated taps each reset the preference stores and show the toast again.
            requireView().debugReset.setOnClickListener {
                App.preferences().reset()
                App.configPreferences().reset()
                App.ratePreferences().reset()
                App.uiPreferences().reset()
                App.configPreferences().reset()
                App.predictRepository().predictPreferences.reset()
                toast("Reset settings")
            }
        }
    }

    private fun initBanner() {
        // The banner shows only to non-pro users on the Lordevio flavor, so it never overlaps the
        // subscription controls above.
        if (!App.purchases().isPro() && Flavor.isLordevio()) {
            // The safe calls make every banner step do nothing when the synthetic lookup returns
            // null.
            requireView().banner?.show()
            requireView().banner?.setOnClickListener {
                // The SETTINGS source is written into a fresh Bundle so the subscription screen
                // receives the settings banner as its entry point.
                val bundle = Bundle().apply {
                    Tracker.ProSource.SETTINGS.set(this)
                }
                router?.openSubscription(bundle)
            }
        } else {
            requireView().banner?.gone()
        }
    }
}

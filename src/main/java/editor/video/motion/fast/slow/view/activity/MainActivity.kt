/*
 * Hosts the editor's screens as fragments and carries out the navigation calls that MainView
 * declares. Most open methods pass their screen change as a callback to showInterstitialThen along
 * with a showAd flag, so navigation happens after any interstitial. The tool openers (trim,
 * reverse, speed, crop, rotate, mute, filter) also dismiss the dialog kept by
 * showProcessingDialog, and onDestroy clears that dialog too. Back presses and the launch intent
 * go to BackHandler first. Startup setup and the default convert screen run only on a fresh start
 * whose intent BackHandler did not consume.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import com.ironsource.mediationsdk.IronSource
import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Analytics
import editor.video.motion.fast.slow.core.util.ExternalLinks
import editor.video.motion.fast.slow.core.util.FeatureFlags
import editor.video.motion.fast.slow.view.fragment.BaseFragment
import editor.video.motion.fast.slow.view.fragment.ConvertFragment
import editor.video.motion.fast.slow.view.fragment.CropFragment
import editor.video.motion.fast.slow.view.fragment.EditFragment
import editor.video.motion.fast.slow.view.fragment.ExportFragment
import editor.video.motion.fast.slow.view.fragment.FilterFragment
import editor.video.motion.fast.slow.view.fragment.HomeFragment
import editor.video.motion.fast.slow.view.fragment.MuteFragment
import editor.video.motion.fast.slow.view.fragment.ReverseFragment
import editor.video.motion.fast.slow.view.fragment.RequestFragment
import editor.video.motion.fast.slow.view.fragment.RotateFragment
import editor.video.motion.fast.slow.view.fragment.SpeedFragment
import editor.video.motion.fast.slow.view.fragment.TrimFragment
import editor.video.motion.fast.slow.view.fragment.VideoPickerFragment
import editor.video.motion.fast.slow.view.main.BackHandler
import editor.video.motion.fast.slow.view.main.EditingData
import editor.video.motion.fast.slow.view.main.MainView
import editor.video.motion.fast.slow.view.widget.dialog.PopupPrivacyPolicyDialog

class MainActivity : BaseActivity(), MainView {

    /**
     * Built when the activity is constructed, before onCreate, because onCreate needs it to handle
     * the launch intent and onBackPressed needs it for every back press.
     */
    val backHandler = BackHandler.create(this, this)

    private val videoUri = Uri.parse("file:///storage/emulated/0/DCIM/9349331f-b406-4e34-9a3c-30ea62c95b791327653528.mp4")

    /**
     * Holds the last dialog from showProcessingDialog so the tool openers and onDestroy can
     * dismiss it; a second call overwrites the reference without dismissing the earlier dialog.
     */
    private var processingDialog: AlertDialog? = null

    /**
     * Any fragment already registered under the same tag is removed first, so repeated calls, such
     * as the privacy popup on each fresh start, replace the dialog rather than stack copies.
     */
    fun showDialogFragment(dialog: DialogFragment, tag: String) {
        supportFragmentManager.findFragmentByTag(tag)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        dialog.show(supportFragmentManager, tag)
    }

    override fun openConvert(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(ConvertFragment(data))
        }, showAd)
    }

    override fun openVideoPicker(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(VideoPickerFragment(data))
        }, showAd)
    }

    /**
     * The safe cast means only BaseFragment screens get onShown at attach time; other fragments,
     * such as dialog fragments, are passed over.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        (fragment as? BaseFragment)?.onShown()
    }

    /**
     * Yes runs the callback and then dismisses; No only dismisses. The dialog that show() returns
     * is stored so a later tool opener can close it.
     */
    override fun showProcessingDialog(callback: () -> Unit) {
        AlertDialog.Builder(this).apply {
            setMessage(getString(R.string.processing_alert_body))
            setPositiveButton(R.string.processing_alert_yes, ConfirmClickListener(callback))
            setNegativeButton(R.string.processing_alert_no, DismissClickListener)
        }.show().let { dialog ->
            processingDialog = dialog
        }
    }

    override fun openHome(showAd: Boolean) {
        // The home event is tracked inside the callback, so it is recorded only when the screen is
        // actually shown after any ad.
        showInterstitialThen({
            Analytics.trackHome()
            showFragment(HomeFragment())
        }, showAd)
    }

    override fun openEdit(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(EditFragment(data))
        }, showAd)
    }

    /**
     * Opens a separate activity at once with no interstitial, passing fromPush under the
     * DONATION_PUSH extra.
     */
    override fun openDonation(fromPush: Boolean) {
        startActivity(Intent(this, DonationActivity::class.java).apply {
            putExtra("DONATION_PUSH", fromPush)
        })
    }

    override fun openTrim(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            // The fragment is shown before the processing dialog is dismissed; the reference is
            // kept, so a later dismiss acts on the same dialog again.
            showFragment(TrimFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openExport(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(ExportFragment(data))
        }, showAd)
    }

    override fun openInApp(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            // Starts a separate activity rather than swapping a fragment, but it is still gated by
            // the interstitial.
            InAppActivity.start(this, data)
        }, showAd)
    }

    override fun openReverse(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(ReverseFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openSpeed(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(SpeedFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openCrop(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(CropFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openRotate(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(RotateFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openMute(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(MuteFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    override fun openFilter(data: EditingData, showAd: Boolean) {
        showInterstitialThen({
            showFragment(FilterFragment(data))
            processingDialog?.dismiss()
        }, showAd)
    }

    /**
     * Always passes true for showAd and adds the request as a popup through showPopup instead of
     * replacing the current screen.
     */
    override fun showPopupRequest() {
        showInterstitialThen({
            showPopup(RequestFragment())
        }, true)
    }

    override fun showDeveloperInfo() {
        ExternalLinks.showDeveloperInfo(this)
    }

    override fun onBackPressed() {
        // BackHandler gets the visible fragment and returns true when it consumed the press; only
        // false falls through to the default back behaviour.
        if (!backHandler.handleBack(currentFragment())) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Network tracking is switched on here and off again in onDestroy, so the two calls
        // bracket the activity's lifetime.
        IronSource.shouldTrackNetworkState(this, true)

        // Runs before the fresh-start block; when it returns true, the default convert screen, ad
        // and billing setup and the policy popup are all skipped.
        val intetHandled = backHandler.handleIntent(intent)
        initAds()

        // A null bundle means first creation; on recreation the fragment manager restores the
        // previous screens, so skipping this keeps them and does not repeat startup setup.
        if (savedInstanceState == null && !intetHandled) {
            App.get().ads().init()
            if (FeatureFlags.isPremium()) {
                App.get().billing().start()
            }
            openConvert()
            showPrivacyPolicyPopup()
        }
        // Unlike the block above, this runs on every creation, including recreation, whenever the
        // ads flag is on.
        if (FeatureFlags.isAdsEnabled()) {
            com.ironsource.c.c.a_2.a(this)
        }
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy stops the dialog from outliving its window; clearing
        // the field drops the activity's hold on it.
        processingDialog?.dismiss()
        processingDialog = null
        super.onDestroy()
        IronSource.shouldTrackNetworkState(this, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow goes through onBackPressed, so BackHandler decides it just as
            // it does a hardware back press.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun openContest() {
        startActivity(Intent(this, ContestActivity::class.java))
    }

    override fun showPrivacyPolicyPopup() {
        // The stored preference decides whether the popup appears; the class simple name is the
        // tag, so showDialogFragment replaces any copy already showing.
        if (App.prefs().shouldShowPolicy()) {
            showDialogFragment(PopupPrivacyPolicyDialog(), PopupPrivacyPolicyDialog::class.java.simpleName)
        }
    }

    override fun openPrivacyPolicy() {
        startActivity(Intent(this, PrivacyPolicyActivity::class.java))
    }

    override fun openInstagram() {
        // The analytics event is tracked inside the callback, so it is recorded only when the link
        // is opened after any ad.
        showInterstitialThen({
            Analytics.trackInstagram()
            ExternalLinks.openInstagram(this, getString(R.string.profile_instagram))
        })
    }

    /**
     * Registers the rewarded video and interstitial units with the key from resources; it runs on
     * every onCreate, while ads().init runs only on fresh starts.
     */
    private fun initAds() {
        IronSource.init(this, getString(R.string.iron_source_key),
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL
        )
        IronSource.c()
    }

    override fun openVk() {
        showInterstitialThen({
            Analytics.trackVk()
            ExternalLinks.openVk(this, getString(R.string.profile_vk))
        })
    }

    override fun openStopMotionGallery() {
        showInterstitialThen({ startActivity(Intent(this, StopMotionGalleryActivity::class.java)) })
    }
}

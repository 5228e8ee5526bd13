package com.lordevio.ui.policy

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.refferal.ReferralActivity
import com.lordevio.ui.tools.adjust.RateSeekView
import com.lordevio.v3.store.feedback.FeedbackActivity
import editor.video.motion.fast.slow.R
import notification.NotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 16: privacy acceptance, policy documents, feedback survey, referral invite, rate dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun privacyIsAskedOnceAndAcceptedForGood() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name) as PrivacyDialog
        dialog.requireView().findViewById<View>(R.id.acceptButton)!!.performClick()
        idle()
        assertFalse(App.subscriptionPrefs.isNotSet("privacy_policy_accepted"))

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNull(again.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name))
    }

    @Test
    fun policyDocumentOpensInTheWebView() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DocumentsActivity::class.java)
            .putExtra("link", "file:///android_asset/docs/tou.html")
        val activity = Robolectric.buildActivity(DocumentsActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)!!
        assertEquals("file:///android_asset/docs/tou.html", shadowOf(web).lastLoadedUrl)
        assertEquals(activity.getString(R.string.terms_of_use_premium), activity.supportActionBar!!.title)
    }

    @Test
    fun surveyAsksForAReasonThenMailsTheAnswer() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.continueButton)!!.performClick()
        idle()
        assertFalse(activity.isFinishing)

        activity.findViewById<RadioButton>(R.id.radioButtonFeature)!!.isChecked = true
        activity.findViewById<View>(R.id.continueButton)!!.performClick()
        activity.findViewById<EditText>(R.id.feedbackStepTwoEditText)!!.setText("more fonts")
        activity.findViewById<View>(R.id.talkButton)!!.performClick()
        idle()

        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.data.toString().endsWith("body=more%20fonts"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharedInviteShowsThePopupAndEarnsTheReward() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("notify_key", NotificationType.REFERRAL.ordinal)).setup().get()
        idle()
        val invite = shadowOf(home).nextStartedActivity
        assertEquals(ReferralActivity::class.java.name, invite.component!!.className)
        val screen = Robolectric.buildActivity(ReferralActivity::class.java, invite).setup()
        assertTrue(App.adStore.shouldShowAds())

        screen.get().findViewById<View>(R.id.shareButton)!!.performClick()
        val chooser = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // A share target is picked: Android reports it through the chooser's sender.
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
            .sendIntent(app, 0, Intent(), null, null)
        idle()
        screen.pause().resume()
        idle()

        assertTrue(screen.get().findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.isExpanded)
        assertFalse(App.adStore.shouldShowAds())
    }

    @Test
    fun lowRatingGoesToTheHomeScreenAndIsNotAskedAgain() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        repeat(2) { App.preferenceStore.recordProcessingSuccess() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val screens = activity.supportFragmentManager.backStackEntryCount
        RateDialog.showIfEligible(activity)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(RateDialog::class.java.name) as RateDialog
        val seek = dialog.requireView().findViewById<RateSeekView>(R.id.rateSeek)!!

        val x = seek.width * 0.3f
        val y = seek.height / 2f
        val now = SystemClock.uptimeMillis()
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        idle()

        assertEquals(screens - 1, activity.supportFragmentManager.backStackEntryCount)
        App.licensePrefs.clearShowedInLaunch()
        assertFalse(App.licensePrefs.shouldShow())
    }
}

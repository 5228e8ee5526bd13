/*
 * Drives the app's settings-related screens under Robolectric and checks what each one starts or
 * stores: the first-launch privacy popup, the settings tab's rows, the document viewer, the
 * feedback survey, the referral invite and the rate dialog. Each test builds its activity, clicks
 * or touches views, and runs the main looper with idle or settle so posted work finishes. It then
 * reads the next started intent from the activity's shadow, or a flag from App's stores. Those
 * stores outlive any one activity, which is why a rebuilt MainActivity can be expected to skip the
 * popup. rateAt sets up the two rating tests: it records two export successes and registers a
 * package named com.google.android.gms before opening the gallery, whose RateDialog the tests then
 * answer.
 */
package com.lordevio.ui.policy

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.lordevio.ui.App
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.ComposeTaps.tapTab
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.press
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.refferal.ReferralActivity
import com.lordevio.ui.tools.adjust.RateSeekView
import com.lordevio.v3.main.MainFragmentNew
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

/** Privacy acceptance, policy documents, feedback survey, referral invite, rate dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Runs every task already queued on the main looper; activity setup and clicks post work
     * there, and assertions made right after them would otherwise miss its effects.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun privacyIsAskedOnceAndAcceptedForGood() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The popup's fragment transaction runs on the looper, so the looper is idled before the
        // fragment manager is searched.
        idle()
        // The popup is found by its class name used as tag; if it is absent, the cast of null
        // throws and the test fails.
        val dialog = activity.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name) as PrivacyDialog

        // A finger on the link inside the popup text opens the policy page.
        val text = dialog.requireView().findViewById<TextView>(R.id.policyText)!!
        // The link is located by its own string resource, so the touch lands on it whatever
        // wording surrounds it.
        val name = activity.getString(R.string.privacy_policy_link)
        // Character offset at which the link name starts in the laid-out text.
        val link = text.text.indexOf(name)
        val line = text.layout.getLineForOffset(link)
        // x is the middle character of the link, plus the left padding so it is in the view's own
        // frame: a link starting at offset 20 with a 14-character name is measured at offset 27.
        val x = text.totalPaddingLeft + text.layout.getPrimaryHorizontal(link + name.length / 2)
        // y is halfway between the top and bottom of the line that holds the link, shifted by the
        // top padding.
        val y = text.totalPaddingTop + (text.layout.getLineTop(line) + text.layout.getLineBottom(line)) / 2f
        // press, a shared fixture, delivers a touch at that point, and the link's click handler
        // starts the page.
        press(text, x, y)
        // nextStartedActivity removes and returns the oldest intent the activity started, so each
        // read after a click sees that click's intent.
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(DocumentsActivity::class.java.name, policy.component!!.className)
        // The popup's link names the bundled policy page, passed to DocumentsActivity in the link
        // extra.
        assertEquals("file:///android_asset/docs/policy.html", policy.getStringExtra("link"))

        dialog.requireView().findViewById<View>(R.id.acceptButton)!!.performClick()
        idle()
        // isNotSet returning false means the accept click wrote the privacy_policy_accepted key.
        assertFalse(App.subscriptionPrefs.isNotSet("privacy_policy_accepted"))

        // A second MainActivity reads the stored acceptance and adds no popup this time.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNull(again.supportFragmentManager.findFragmentByTag(PrivacyDialog::class.java.name))
    }

    @Test
    fun settingsTabShowsItsRowsAndOpensPolicyMailAndShare() {
        // Shared fixtures build the home activity and get the privacy popup out of the way before
        // any tab is tapped.
        val activity = mainActivity()
        acceptPrivacy(activity)
        // Tab index 2 is the tab whose rows are checked below; settle then lets the tab switch
        // finish before views are looked up.
        tapTab(activity.window.decorView, 2)
        settle()
        val root = activity.window.decorView
        assertTrue(root.findViewById<View>(R.id.banner)!!.isShown)
        // Each row must be visible and carry a non-blank label; the !! on findViewById fails the
        // test at once if an id is missing.
        for (id in listOf(R.id.instagram, R.id.share, R.id.mail, R.id.privacy)) {
            val row = root.findViewById<TextView>(id)!!
            assertTrue(row.isShown)
            assertTrue(row.text.isNotBlank())
        }

        root.findViewById<View>(R.id.privacy)!!.performClick()
        // The privacy row opens the same documents screen as the popup's link.
        assertEquals(DocumentsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        root.findViewById<View>(R.id.mail)!!.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        // The mail row uses ACTION_SENDTO with a mailto URI, which Android offers only to apps
        // that handle mail.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        root.findViewById<View>(R.id.share)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The share row starts a chooser, so the send intent it wraps is read from EXTRA_INTENT
        // rather than from the chooser's own action.
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun policyDocumentOpensInTheWebView() {
        // The link extra names the asset page to show; here it is the terms-of-use page, not the
        // privacy one.
        val intent = Intent(RuntimeEnvironment.getApplication(), DocumentsActivity::class.java)
            .putExtra("link", "file:///android_asset/docs/tou.html")
        val activity = Robolectric.buildActivity(DocumentsActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)!!
        // The shadow WebView records the last loaded URL, so no page has to be rendered.
        assertEquals("file:///android_asset/docs/tou.html", shadowOf(web).lastLoadedUrl)
        // For this link, the action bar title is the terms-of-use string.
        assertEquals(activity.getString(R.string.terms_of_use_premium), activity.supportActionBar!!.title)
    }

    @Test
    fun surveyAsksForAReasonThenMailsTheAnswer() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Continue with no reason chosen must not end the survey: the activity stays open.
        activity.findViewById<View>(R.id.continueButton)!!.performClick()
        idle()
        assertFalse(activity.isFinishing)

        // Choosing the feature reason lets continue move to the second step, with its free-text
        // field.
        activity.findViewById<RadioButton>(R.id.radioButtonFeature)!!.isChecked = true
        activity.findViewById<View>(R.id.continueButton)!!.performClick()
        activity.findViewById<EditText>(R.id.feedbackStepTwoEditText)!!.setText("more fonts")
        // The talk button sends the typed answer as a mail intent.
        activity.findViewById<View>(R.id.talkButton)!!.performClick()
        idle()

        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The answer ends the mailto URI as a percent-encoded body, so the space in "more fonts"
        // becomes %20.
        assertTrue(mail.data.toString().endsWith("body=more%20fonts"))
        // Sending the mail also finishes the survey.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun surveyTextKeepsTheCursorWhereTheUserTypes() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<RadioButton>(R.id.radioButtonFeature)!!.isChecked = true
        activity.findViewById<View>(R.id.continueButton)!!.performClick()
        val field = activity.findViewById<EditText>(R.id.feedbackStepTwoEditText)!!
        field.setText("more fonts")
        // The cursor is placed right after "more".
        field.setSelection(4)
        field.text.insert(4, " nice")

        assertEquals("more nice fonts", field.text.toString())
        // 9 is the old offset 4 plus the five characters of " nice": the cursor must move with the
        // inserted text, not jump to either end.
        assertEquals(9, field.selectionStart)
    }

    @Test
    fun sharedInviteShowsThePopupAndEarnsTheReward() {
        val app = RuntimeEnvironment.getApplication()
        // notify_key carries the ordinal of the notification type, as a tapped referral
        // notification would; the home answers by starting the referral screen.
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("notify_key", NotificationType.REFERRAL.ordinal)).setup().get()
        idle()
        val invite = shadowOf(home).nextStartedActivity
        assertEquals(ReferralActivity::class.java.name, invite.component!!.className)
        // The controller is kept, not only the activity, so the same screen can be paused and
        // resumed later.
        val screen = Robolectric.buildActivity(ReferralActivity::class.java, invite).setup()
        // Before anything is shared, ads are still on.
        assertTrue(App.adStore.shouldShowAds())

        screen.get().findViewById<View>(R.id.shareButton)!!.performClick()
        val chooser = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // A share target is picked: Android reports it through the chooser's sender.
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
            .sendIntent(app, 0, Intent(), null, null)
        // Lets whatever the sender's delivery queued run before the screen is paused.
        idle()
        // The pause and resume stand for coming back from the share target; the popup is checked
        // only after the resume.
        screen.pause().resume()
        idle()

        // The expanded bottom sheet is the popup the screen shows once the invite has been shared.
        assertTrue(screen.get().findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.isExpanded)
        // The earned reward turns ads off.
        assertFalse(App.adStore.shouldShowAds())
    }

    /**
     * After two successful exports the home opens the gallery, which asks for a rating; a finger
     * touches the rate seek at [at] of its width and lifts.
     */
    private fun rateAt(at: Float): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Registers a package named com.google.android.gms with the shadow package manager before
        // the flow starts.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        repeat(2) { App.preferenceStore.recordProcessingSuccess() }
        // Empty media stores leave the gallery with nothing to list, so only the dialog acts on
        // that screen.
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, emptyList())
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()
        acceptPrivacy(activity)
        tapHomeCard(activity, R.string.multiscreen_section_speed)
        // The speed card leads to the gallery, where the rate dialog is looked up by its class
        // name.
        assertTrue(activity.currentFragment is GalleryFragment)
        val dialog = activity.supportFragmentManager.findFragmentByTag(RateDialog::class.java.name) as RateDialog
        val seek = dialog.requireView().findViewById<RateSeekView>(R.id.rateSeek)!!

        // at is a fraction of the seek width: on a 500 px view, 0.12 touches at x = 60 and 0.93 at
        // x = 465.
        val x = seek.width * at
        val y = seek.height / 2f
        press(seek, x, y)
        // Lets the dialog's reaction to the touch, a screen change or a started store page, finish
        // before the activity is returned.
        settle()
        return activity
    }

    @Test
    fun lowRatingGoesToTheHomeScreenAndIsNotAskedAgain() {
        // A touch at 0.12 of the width gives a low rating here.
        val activity = rateAt(0.12f)

        assertTrue(activity.currentFragment is MainFragmentNew)
        // With the per-launch flag cleared, shouldShow staying false shows that the answer was
        // kept beyond this launch.
        App.licensePrefs.clearShowedInLaunch()
        assertFalse(App.licensePrefs.shouldShow())
    }

    @Test
    fun highRatingOpensTheStorePage() {
        // A touch at 0.93 of the width gives a high rating here.
        val activity = rateAt(0.93f)

        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The market scheme with the app's own package id opens its store page.
        assertEquals("market://details?id=${activity.packageName}", store.dataString)
        // After a high rating, the gallery stays current and the dialog is removed from the
        // fragment manager.
        assertTrue(activity.currentFragment is GalleryFragment)
        assertNull(activity.supportFragmentManager.findFragmentByTag(RateDialog::class.java.name))
    }
}

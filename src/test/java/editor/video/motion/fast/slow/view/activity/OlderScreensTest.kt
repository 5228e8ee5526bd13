/*
 * Opens each of these screens with Robolectric's full setup (create, start, resume) and checks one
 * behaviour per test. The behaviours checked are a click that finishes the screen, a toggled
 * widget, a forward to the main screen, a bundled page loaded into a web view, and a result
 * returned to the caller. The tests share no state, and each builds its own activity.
 */
package editor.video.motion.fast.slow.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lordevio.ui.main.MainActivity
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.widget.range.simple.StateImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The other version's screens open when started and do what they show. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    @Test
    fun contestShowsItsRulesAndItsButtonClosesTheScreen() {
        val activity = Robolectric.buildActivity(ContestActivity::class.java).setup().get()
        val rules = activity.findViewById<TextView>(R.id.textRules)
        assertEquals(activity.getString(R.string.contest_rules), rules.text.toString())
        // The rules text carries links, which respond to taps only with this movement method set.
        assertTrue(rules.movementMethod is LinkMovementMethod)

        activity.findViewById<View>(R.id.button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun testWidgetTapTogglesTheSoundWidget() {
        val activity = Robolectric.buildActivity(TestWidgetActivity::class.java).setup().get()
        val sound = activity.findViewById<StateImageView>(R.id.sound)
        // The state before the tap is kept, so the test holds whichever way the widget starts.
        val before = sound.isChecked

        sound.performClick()
        assertNotEquals(before, sound.isChecked)
    }

    @Test
    fun splashForwardsToTheMainScreenWithItsExtrasAndCloses() {
        val intent = Intent().putExtra("notify_key", 1)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Delayed work on the main looper runs only when its clock is advanced, so the splash's
        // forward must be scheduled within these 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A default of -1 tells a missing extra apart from the value 1 that was passed in.
        assertEquals(1, next.getIntExtra("notify_key", -1))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyPolicyShowsTheBundledPolicy() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        // The web view shadow records the URL it was asked to load, so the check needs no
        // rendering of the page.
        assertEquals("file:///android_asset/policy/policy.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun videoPickerReturnsThePickedPath() {
        val controller = Robolectric.buildActivity(VideoActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.supportFragmentManager.fragments.any { it is VideosFragment })

        // The result is delivered by calling onResult directly rather than through the picker
        // fragment's list.
        activity.onResult("/sdcard/clip.mp4")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("/sdcard/clip.mp4", shadowOf(activity).resultIntent.getStringExtra(VideoActivity.FILE_PATH))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inAppOfferOpensWithItsProductAndSkipCloses() {
        // The offer screen takes its product from an EditingData passed under key_data.
        val intent = Intent().putExtra("key_data", EditingData(inApp = InApps.PRO))
        val activity = Robolectric.buildActivity(InAppActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is InAppFragment }
        // The PRO offer has no separate item to show.
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.layout_item).visibility)

        fragment.requireView().findViewById<View>(R.id.buttonSkip).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun donationCloseButtonCloses() {
        val activity = Robolectric.buildActivity(DonationActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.buttonClose).performClick()
        assertTrue(activity.isFinishing)
    }
}

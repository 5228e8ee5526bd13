/*
 * Robolectric tests that launch MainActivity with an incoming intent and check where it leads. A
 * shared or viewed video becomes the single source of the home screen's project. A notification
 * extra starts the subscription screen with its sale flag set.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.subscription.SubscriptionActivity
import com.lordevio.v3.main.MainFragmentNew
import notification.NotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Intents that start MainActivity pick its first screen. */
@RunWith(RobolectricTestRunner::class)
class IncomingIntentsTest {

    /**
     * Points the intent at MainActivity and runs it through setup. It then idles the main looper
     * so posted work has run before the caller reads currentFragment.
     */
    private fun start(intent: Intent): MainActivity {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun sharedVideoOpensTheHomeScreenWithIt() {
        // A real eight-byte file in the cache dir, sent as a file uri in EXTRA_STREAM, the way a
        // sharing app passes a video.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "shared.mp4").apply { writeBytes(ByteArray(8)) }
        val activity = start(Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)))

        val home = activity.currentFragment as MainFragmentNew
        assertEquals(video.path, home.project!!.sourceComposite!!.getSingleUri()!!.path)
    }

    @Test
    fun viewedVideoAndNotificationLinkEachOpenTheirScreen() {
        val uri = Uri.parse("content://media/external/video/media/7")
        val viewed = start(Intent(Intent.ACTION_VIEW, uri).putExtra("from", "player"))
        // The viewed content uri must come back unchanged as the project's single source uri.
        assertEquals(uri, (viewed.currentFragment as MainFragmentNew).project!!.sourceComposite!!.getSingleUri())

        // An intent with no action, carrying the notification type's ordinal under notify_key. The
        // check is on the next activity the shadow records as started, not on a fragment.
        val notified = start(Intent().putExtra("notify_key", NotificationType.PREMIUM_SALE.ordinal))
        val offer = shadowOf(notified).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, offer.component!!.className)
        assertTrue(offer.getBooleanExtra("OPEN_SALE", false))
    }
}

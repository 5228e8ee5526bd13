package com.lordevio.ui.audio

import android.Manifest
import android.app.Activity
import android.view.View
import app.billing.PurchaseCatalog
import app.util.MediaInfo
import com.android.billingclient.api.BillingClient
import com.lordevio.ui.EditingFixtures.findAll
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.audio.widget.AudioTrackView
import editor.video.motion.fast.slow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer
import shadows.MediaFileRetrieverShadow
import java.io.File

/** A library track is downloaded and handed back to the editor; without a purchase a rewarded ad unlocks it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaFileRetrieverShadow::class])
class AudioLibraryJobsTest {
    private val server = LocalServer.start(0).also { System.setProperty("library.base.url", it.baseUrl + "/") }

    @After fun stop() {
        server.stop()
        BillingClient.ownedSkus.clear()
    }

    private fun open(): AudioLibraryActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val activity = Robolectric.buildActivity(AudioLibraryActivity::class.java).setup().get()
        settle(10) { activity.window.decorView.findAll<AudioTrackView>().size >= 2 }
        return activity
    }

    private fun tap(track: AudioTrackView) {
        track.findViewById<View>(R.id.track_root_container).performClick()
        settle()
    }

    /** Taps Add and checks that the file handed back is the library's [name]. */
    private fun addAndCheckResult(activity: AudioLibraryActivity, name: String) {
        activity.findViewById<View>(R.id.add).performClick()
        settle(15) { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val track = AudioLibraryActivity.parseResult(shadowOf(activity).resultIntent).uri!!
        val expected = File(System.getProperty("user.dir")!!).let { generateSequence(it) { d -> d.parentFile } }
            .map { File(it, "stubs/server/data/media/$name") }.first { it.exists() }
        assertTrue(File(track.path!!).readBytes().contentEquals(expected.readBytes()))
        // The editor reads the track's own length from the file (1.045 s).
        assertEquals(1045.0, MediaInfo.getDuration(activity, track).toDouble(), 20.0)
    }

    @Test
    fun addedLibraryTrackIsDownloadedAndReturned() {
        // A premium user adds library tracks without the rewarded unlock.
        BillingClient.ownedSkus.addAll(PurchaseCatalog.premiumSkus)
        val activity = open()
        tap(activity.window.decorView.findAll<AudioTrackView>().first())
        addAndCheckResult(activity, "track1.mp3")
    }

    @Test
    fun unpaidUserUnlocksAPaidTrackByRewardedAdThenAddsIt() {
        val activity = open()
        val paid = { activity.window.decorView.findAll<AudioTrackView>().first { it.isAttachedToWindow && it.entry!!.entry.paid } }
        val add = activity.findViewById<View>(R.id.add)
        val offer = activity.findViewById<View>(R.id.addRewarded)
        tap(paid())
        // Without a purchase the track offers the rewarded unlock instead of Add.
        assertEquals(View.VISIBLE, offer.visibility)
        assertNotEquals(View.VISIBLE, add.visibility)

        offer.findViewById<View>(R.id.rewardedButton).performClick()
        settle()
        assertEquals(View.GONE, offer.visibility)

        // The first tap pauses the preview; shown again, the unlocked track offers Add.
        tap(paid())
        tap(paid())
        assertEquals(View.VISIBLE, add.visibility)
        assertNotEquals(View.VISIBLE, offer.visibility)
        addAndCheckResult(activity, "track2.mp3")
    }
}

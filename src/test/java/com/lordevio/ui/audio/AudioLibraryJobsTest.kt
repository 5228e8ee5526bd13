package com.lordevio.ui.audio

import android.Manifest
import android.app.Activity
import android.view.View
import app.billing.PurchaseCatalog
import com.android.billingclient.api.BillingClient
import com.lordevio.ui.EditingFixtures.findAll
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.audio.widget.AudioTrackView
import editor.video.motion.fast.slow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer
import java.io.File

/** Job 9: a library track is downloaded and handed back to the editor. */
@RunWith(RobolectricTestRunner::class)
class AudioLibraryJobsTest {
    private val server = LocalServer.start(0).also { System.setProperty("library.base.url", it.baseUrl + "/") }

    @After fun stop() {
        server.stop()
        BillingClient.ownedSkus.clear()
    }

    @Test
    fun addedLibraryTrackIsDownloadedAndReturned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // A premium user adds library tracks without the rewarded unlock.
        BillingClient.ownedSkus.addAll(PurchaseCatalog.premiumSkus)
        val activity = Robolectric.buildActivity(AudioLibraryActivity::class.java).setup().get()
        val root = activity.window.decorView
        settle(10) { root.findAll<AudioTrackView>().isNotEmpty() }

        root.findAll<AudioTrackView>().first().findViewById<View>(R.id.track_root_container).performClick()
        settle()
        root.findViewById<View>(R.id.add).performClick()
        settle(15) { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val track = AudioLibraryActivity.parseResult(shadowOf(activity).resultIntent).uri!!
        val expected = File(System.getProperty("user.dir")!!).let { generateSequence(it) { d -> d.parentFile } }
            .map { File(it, "stubs/server/data/media/track1.mp3") }.first { it.exists() }
        assertTrue(File(track.path!!).readBytes().contentEquals(expected.readBytes()))
    }
}

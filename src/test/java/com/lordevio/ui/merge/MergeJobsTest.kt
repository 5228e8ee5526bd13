/*
 * Runs the merge job end to end. Clips of 2 s and 3 s are seeded, picked from the merge card and
 * joined, and the project handed to the started service is checked before the service runs. The
 * test then checks that the speed screen plays one clip of about 5 s and that back steps through
 * the merge screen to the gallery.
 */
package com.lordevio.ui.merge

import android.provider.MediaStore
import android.view.View
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Project
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.gallery.GalleryFragment
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Two clips picked in the gallery are joined on the merge screen, rendered, and the joined clip opens for speed edits. */
@RunWith(RobolectricTestRunner::class)
class MergeJobsTest {

    @Test
    fun twoPickedClipsAreMergedAndTheResultOpensOnTheSpeedScreen() {
        val first = TestMedia.clip("first.mp4", 2)
        val second = TestMedia.clip("second.mp4", 3)
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, listOf(first, second).map { File(it.path!!) })
        val activity = mainActivity().apply { acceptPrivacy(this); tapHomeCard(this, R.string.main_merge) }
        val gallery = activity.currentFragment!!.requireView()
        // The tap order sets the segment order, which the test checks later as first then second.
        tapItem(gallery.find<GalleryRecyclerView>()!!, 0)
        tapItem(gallery.find<GalleryRecyclerView>()!!, 1)
        gallery.find<GallerySelectedBottomSheet>()!!.getViews().button!!.performClick()
        settle()

        val merge = activity.currentFragment as MergeFragment
        assertEquals(2, merge.project!!.sourceComposite!!.segments.size)
        merge.requireView().findViewById<View>(R.id.btn_action).performClick()
        settle()

        assertTrue(activity.currentFragment is ProcessingFragment)
        // nextStartedService returns the intent given to startService; its extra.DATA carries the
        // Project.
        val started = shadowOf(activity.application).nextStartedService
        val sent = started.getParcelableExtra<Project>("extra.DATA")!!
        assertEquals(Project.Processing.Merge, sent.processing)
        val parts = sent.cutComposite!!.segments
        assertEquals(listOf(first, second), parts.map { it.source.uri })
        // Lengths are rounded to whole seconds by adding 50 ms and dividing: 1985 becomes 2035,
        // then 2000.
        assertEquals(listOf(2000L, 3000L), parts.map { it.endMs - it.startMs }.map { (it + 50) / 1000 * 1000 })

        // Android runs the service's intent; the speed screen then plays the one merged clip.
        Robolectric.buildIntentService(CommandIntentService::class.java, started).create().handleIntent()
        // The test waits on TestMedia for the service's result before settling, so the speed
        // screen is current.
        TestMedia.awaitResult()
        settle()
        val speed = activity.currentFragment as SpeedFragment
        val shown = speed.requireView().findViewById<SurfacePlayerView>(R.id.playerView).player.source!!.getSingleUri()!!
        // The shown clip must last the sum of the two clips, 2000 plus 3000 ms, within 200 ms.
        assertEquals(5000.0, TestMedia.probe(shown.path!!).durationMs.toDouble(), 200.0)

        // Back returns to the merge screen, then to the gallery; the merge screen lets go of its player with its view.
        activity.onBackPressed()
        // Each back press is settled before the current fragment is checked.
        settle()
        assertTrue(activity.currentFragment is MergeFragment)
        activity.onBackPressed()
        settle()
        assertTrue(activity.currentFragment is GalleryFragment)
    }
}

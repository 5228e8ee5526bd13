package com.lordevio.ui.gallery

import android.provider.MediaStore
import android.view.View
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.cut.widget.CutSeekView
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Jobs 2 and 3: pick a video in the gallery and cut it, and the selection rules the gallery rests on. */
@RunWith(RobolectricTestRunner::class)
class GalleryJobsTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun openGallery(files: List<File>, open: MainActivity.() -> Unit): MainActivity {
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, files)
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        return mainActivity().apply { open(); settle(); acceptPrivacy(this) }
    }

    private val MainActivity.list get() = currentFragment!!.requireView().find<GalleryRecyclerView>()!!
    private val MainActivity.next get() = currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().button!!

    @Test
    fun pickedVideoIsSplitOnTheCutScreenAndSentToProcessing() {
        val clip = TestMedia.clip("clip.mp4", 6)
        val activity = openGallery(listOf(File(clip.path!!))) { openAction(null, Action.SlowFast) }
        assertTrue(activity.currentFragment is GalleryFragment)

        tapItem(activity.list, 0)
        activity.next.performClick()
        settle()

        val cut = activity.currentFragment as CutFragment
        assertEquals(Action.SlowFast, cut.project!!.action)
        assertEquals(clip.path, cut.project!!.sourceComposite!!.getSingleUri()!!.path)

        // Scroll the frame strip to 3 s (once its frames are laid out) and let it report the position
        // to the screen, as a finger's scroll does; split there, then go on.
        val root = cut.requireView()
        val strip = root.find<CutSeekView>()!!
        settle(10) { strip.seek(3000L); strip.seekListener!!.onSeek(strip.positionMs()); Math.abs(strip.positionMs() - 3000L) < 100 }
        settle()
        assertEquals(3000.0, strip.positionMs().toDouble(), 100.0)
        root.findViewById<View>(R.id.split).performClick()
        settle()
        root.findViewById<View>(R.id.left).performClick()
        settle()

        val sent = sentToRender(activity)
        assertEquals(Project.Processing.Cut, sent.processing)
        val parts = sent.cutComposite!!.segments
        assertEquals(listOf(clip, clip), parts.map { it.source.uri })
        assertEquals(0L, parts[0].startMs)
        assertEquals(parts[0].endMs, parts[1].startMs)
        assertEquals(3000.0, parts[0].endMs.toDouble(), 100.0)
        assertEquals(parts[1].source.durationMs, parts[1].endMs)
    }

    @Test
    fun collagePickerNeedsTwoItemsAndTakesAtMostNine() {
        val files = (1..10).map { File(tmp.root, "v$it.mp4").apply { writeText("") } }
        val activity = openGallery(files) { openProjectPicker(Project(action = Action.Collage)) }
        val gallery = activity.currentFragment as MainBaseFragment

        tapItem(activity.list, 0)
        assertFalse(activity.next.isEnabled)
        activity.next.performClick()
        settle()
        assertTrue(activity.currentFragment === gallery)

        (1 until 10).forEach { tapItem(activity.list, it) }
        val chosen = activity.currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().recyclerView!!
        assertEquals(9, chosen.adapter!!.itemCount)
        assertTrue(activity.next.isEnabled)

        // A second tap on a picked item takes it out again.
        tapItem(activity.list, 0)
        assertEquals(8, chosen.adapter!!.itemCount)
    }
}

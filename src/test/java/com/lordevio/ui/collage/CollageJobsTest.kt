/*
 * Runs the collage job end to end from the home card. openVideoCollage and openPhotoCollage seed
 * the media store, pick every item in the picker, press the selection sheet's button and return
 * the activity with the collage fragment it reached. The video tests choose a layout and check the
 * project sent to the render, down to the colour the render shows in each cell, or remove a
 * playing cell in edit mode. The photo tests save the collage and check the saved image's size, or
 * dispatch a drag the system cancels and check that no photo changed cell.
 */
package com.lordevio.ui.collage

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.collage.view.CollageCellView
import app.gallery.CollagePagerAdapter
import app.lordevio.collage.ui.widget.CollageView
import app.lordevio.collage.ui.toolbar.CollageToolbar
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.findAll
import com.lordevio.ui.EditingFixtures.image
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.collage.image.CollagePhotoFragment
import com.lordevio.ui.collage.widget.CollageLayoutChooser
import com.lordevio.ui.sharing.SharingFragment
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Picked videos become a video collage handed to the render; picked photos a saved collage image. */
@RunWith(RobolectricTestRunner::class)
class CollageJobsTest {
    /**
     * JUnit makes a new folder before each test and deletes it after; the photo collage's two
     * image files are written into it.
     */
    @get:Rule val tmp = TemporaryFolder()

    /** Opens the video collage from the home card on [clips], each picked in turn. */
    private fun openVideoCollage(clips: List<File>): Pair<MainActivity, CollageVideoFragment> {
        // The image store is set to empty, so only these clips are listed, and the taps below pick
        // them by position.
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clips)
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()
        acceptPrivacy(activity)
        tapHomeCard(activity, R.string.effect_collage)
        val list = activity.currentFragment!!.requireView().find<GalleryRecyclerView>()!!
        // Tapping positions 0 to size minus one picks every clip, so three clips give taps at 0, 1
        // and 2.
        clips.indices.forEach { tapItem(list, it) }
        // The settle after the button click lets the move to the collage screen finish; otherwise
        // the cast below fails with a ClassCastException.
        activity.currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().button!!.performClick()
        settle()
        return activity to activity.currentFragment as CollageVideoFragment
    }

    @Test
    fun pickedVideosBecomeACollageRenderWithEachClipInItsCell() {
        // Clips of distinct colours, shapes and lengths; U (blue-difference) tells red, lime and blue apart.
        val clips = listOf(Triple("red", "320x240", 3), Triple("lime", "240x320", 2), Triple("blue", "256x256", 5))
            .map { (c, size, s) -> File(TestMedia.clip("$c.mp4", s, size, audio = false, source = "color=c=$c:size=$size:duration=$s:rate=25").path!!) }
        val (activity, collage) = openVideoCollage(clips)
        // There is one model for each picked clip.
        assertEquals(3, collage.project!!.collageState!!.models.size)
        // The layout of three rows, one under another.
        collage.requireView().findViewById<View>(R.id.buttonTwo).performClick()
        settle()
        // The chooser is looked up only after the buttonTwo click and the settle.
        val chooser = collage.requireView().find<CollageLayoutChooser>()!!
        // A grid whose cells all have width 1f spans the full width in each cell, so its cells are
        // stacked rows.
        tapItem(chooser, chooser.layouts.indexOfFirst { grid -> grid.cells.all { it.width() == 1f } })
        collage.requireView().findViewById<View>(R.id.onNextClick).performClick()
        settle(3)

        val project = sentToRender(activity)
        assertEquals(Project.Processing.VideoCollage, project.processing)
        // Each bound is in the 1440 by 1440 frame, so centre y divided by 480 gives the row: a
        // centre at 720 gives 1. The sorted result is 0, 1, 2 only when each row holds one cell.
        val items = project.collageData!!.items
        // Paths are compared as sets, so the order of the items does not matter.
        assertEquals(clips.map { it.path }.toSet(), items.map { it.item.uri.path }.toSet())
        // Each cell lies in its own third of the 1440x1440 frame, and the render shows its clip there.
        assertEquals(listOf(0, 1, 2), items.map { (it.bound.centerY() / 480).toInt() }.sorted())
        // The last line of the render's list carries the output path after its success: prefix.
        val output = TestMedia.render(project).list.last().removePrefix("success:")
        assertEquals(listOf(1440, 1440), TestMedia.probe(output).let { listOf(it.width, it.height) })
        // The clip files are named after their colours, so nameWithoutExtension keys this map of
        // expected U values.
        val blueness = mapOf("red" to 90.0, "lime" to 54.0, "blue" to 240.0)
        for (item in items) {
            val colour = File(item.item.uri.path!!).nameWithoutExtension
            // U is sampled at 1.0 s, at x 670 near the middle of the frame, 50 pixels above the
            // cell's centre. Red and lime differ by 36, so a tolerance of 12 still tells them
            // apart.
            val u = TestMedia.blueness(output, 1.0, 670, item.bound.centerY().toInt() - 50)
            assertEquals("$colour at y ${item.bound.centerY()}", blueness.getValue(colour), u, 12.0)
        }
    }

    @Test
    fun theCellThatPlaysCanBeRemovedInEditMode() {
        // These are three one-second clips without audio.
        val (_, collage) = openVideoCollage(listOf("a", "b", "c").map { File(TestMedia.clip("$it.mp4", 1, audio = false).path!!) })
        // The cells appear only after layout, so the test waits until all three exist before
        // reading them.
        settle(5) { collage.requireView().findAll<CollageCellView>().size == 3 }
        // The list is read once here, so cells[0] still refers to the played cell after the edit
        // click.
        val cells = collage.requireView().findAll<CollageCellView>()
        cells[0].findViewById<View>(R.id.play).performClick()
        settle()
        collage.requireView().findViewById<View>(R.id.onEditClick).performClick()
        settle()
        // Closing the playing cell must drop both the cell views and the preview's model count to
        // 2.
        cells[0].findViewById<View>(R.id.close).performClick()
        settle()
        assertEquals(2, collage.requireView().findAll<CollageCellView>().size)
        // The preview CollageView is written with its full name because the other CollageView is
        // imported under that short name.
        assertEquals(2, collage.requireView().find<com.lordevio.ui.collage.widget.preview.CollageView>()!!.getModelCount())
    }

    /** Opens the photo collage from the home card on two photos, a.jpg and b.jpg. */
    private fun openPhotoCollage(): Pair<MainActivity, CollagePhotoFragment> {
        // With no videos, only the two photos are offered; the second one is made with "blue".
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, emptyList())
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            listOf(image(File(tmp.root, "a.jpg")), image(File(tmp.root, "b.jpg"), "blue")))
        val activity = mainActivity()
        acceptPrivacy(activity)
        tapHomeCard(activity, R.string.effect_collage)
        val pager = activity.currentFragment!!.requireView().find<ViewPager2>()!!
        // Page 1 of the pager holds the photo list; the settle lets it bind before photoRecycler
        // is read.
        pager.currentItem = 1
        settle()
        val photos = (pager.adapter as CollagePagerAdapter).photoRecycler!!
        // Both photos are picked, in order.
        tapItem(photos, 0)
        tapItem(photos, 1)
        activity.currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().button!!.performClick()
        settle()
        return activity to activity.currentFragment as CollagePhotoFragment
    }

    @Test
    fun pickedPhotosBecomeASavedCollageImage() {
        val (activity, collage) = openPhotoCollage()
        // The thirdButton click saves the collage; the test waits until the sharing screen is
        // current.
        collage.requireView().find<CollageToolbar>()!!.binding.thirdButton.performClick()
        settle(10) { activity.currentFragment is SharingFragment }

        // The project passed to the sharing screen carries the saved file's uri.
        val saved = File((activity.currentFragment as SharingFragment).project!!.photoCollageUri!!.path!!)
        assertTrue(saved.exists())
        // The default 1:1 ratio saves a 1080x1080 JPEG. Robolectric's legacy canvas draws no pixels,
        // and its native graphics have no Linux Arm build, so the content is not checked.
        val bitmap = BitmapFactory.decodeFile(saved.path)!!
        assertEquals(listOf(1080, 1080), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun aDragTheSystemCancelsLeavesEachPhotoInItsCell() {
        // In edit mode the first photo is dragged over the second, and the system then cancels the gesture.
        val (_, collage) = openPhotoCollage()
        // The secondButton click turns on the edit mode that the drag needs.
        collage.requireView().find<CollageToolbar>()!!.binding.secondButton.performClick()
        settle()
        val view = collage.requireView().find<CollageView>()!!
        // The photo in each cell is recorded before the gesture, to compare with after it.
        val photosInCells = view.cells!!.map { it.item.url }
        // Destructuring takes the bounds of the first two cells, one for each photo.
        val (from, to) = view.cells!!.map { it.bound }
        val t = SystemClock.uptimeMillis()
        // All three events share down time t. The move reaches the second cell's centre, and the
        // cancel ends the gesture with no up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, to.centerX(), to.centerY(), 0))
        settle()

        assertEquals(photosInCells, view.cells!!.map { it.item.url })
    }
}

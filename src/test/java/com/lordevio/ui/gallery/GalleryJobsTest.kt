/*
 * Opens the gallery from a home card over a seeded media store and checks the cut screen and the
 * collage picker's limits. openGallery and the list and next extensions reach the picker.
 * shownParts rebuilds the strip's parts from the FrameInfo tags on its child views, drag moves the
 * strip with synthetic touches until its position passes a target, and tapDeleteMark presses a
 * part's delete mark. The split test runs two rounds of split, delete and undo, then checks that
 * the segments sent to processing match the parts the strip showed.
 */
package com.lordevio.ui.gallery

import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.press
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
import editframe.FrameInfo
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

/** Pick a video in the gallery and cut it, and the selection rules the gallery rests on. */
@RunWith(RobolectricTestRunner::class)
class GalleryJobsTest {
    /**
     * The folder holds the ten empty files the collage picker test lists.
     */
    @get:Rule val tmp = TemporaryFolder()

    /** The gallery as the home card titled [card] opens it, over the device's [files]. */
    private fun openGallery(files: List<File>, card: Int): MainActivity {
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, files)
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        return mainActivity().apply { acceptPrivacy(this); tapHomeCard(this, card) }
    }

    /**
     * Both look up the current fragment's view on each read, so they follow changes of screen; !!
     * fails when the view lacks the widget.
     */
    private val MainActivity.list get() = currentFragment!!.requireView().find<GalleryRecyclerView>()!!
    private val MainActivity.next get() = currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().button!!

    /** The parts the frame strip shows, as source ranges in ms, read from the frames its views are bound to. */
    private fun CutSeekView.shownParts(): List<Pair<Long, Long>> {
        // Children are sorted by left edge so that parts come out in screen order; views with no
        // FrameInfo tag are skipped.
        val frames = (0 until childCount).map { getChildAt(it) }.sortedBy { it.left }
            .mapNotNull { it.getTag(R.id.frame_model) as? FrameInfo }
        val parts = mutableListOf<Pair<Long, Long>>()
        // first holds the frame that opened the current part, and a frame with isLast closes it.
        // Frames A, B (last), C (last) give A.start to B.end and C.start to C.end. A run with no
        // last frame is dropped.
        var first: FrameInfo? = null
        frames.forEach { frame ->
            if (first == null) first = frame
            if (frame.isLast) { parts += first!!.startPosition to frame.endPosition; first = null }
        }
        return parts
    }

    /**
     * Each event is dispatched straight to the view and then recycled.
     */
    private fun touch(view: View, down: Long, time: Long, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(down, time, action, x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }

    /** A finger drags the frame strip until it stands at [ms], holds still and lets go. */
    private fun drag(strip: CutSeekView, ms: Long) {
        val down = SystemClock.uptimeMillis()
        var time = down
        var x = strip.width / 2f
        val y = strip.height / 2f
        // Moving the finger left moves the strip to later positions.
        val step = if (strip.positionMs() < ms) -1 else 1
        // reached becomes true once the position passes the target in the direction of travel, so
        // the drag can overshoot by one step; the tests allow 100 ms.
        fun reached() = if (step < 0) strip.positionMs() >= ms else strip.positionMs() <= ms
        touch(strip, down, time, MotionEvent.ACTION_DOWN, x, y)
        // The first move goes one pixel past the system's touch slop, so the motion counts as a
        // drag from there on.
        x += step * (ViewConfiguration.get(strip.context).scaledTouchSlop + 1)
        // There are at most 400 one-pixel moves, 16 ms apart. return@repeat only ends the current
        // pass, so the passes after the target is reached do nothing.
        repeat(400) {
            if (reached()) return@repeat
            time += 16
            touch(strip, down, time, MotionEvent.ACTION_MOVE, x, y)
            x += step
        }
        // This move comes 500 ms after the last one at the same x, so the finger holds still
        // before the up.
        time += 500
        touch(strip, down, time, MotionEvent.ACTION_MOVE, x, y)
        touch(strip, down, time + 16, MotionEvent.ACTION_UP, x, y)
        settle()
    }

    /** A tap on the delete mark (the top right corner) of the strip's part that ends at [end]. */
    private fun tapDeleteMark(strip: CutSeekView, end: Long) {
        // single throws unless exactly one child is tagged as the last frame of a part ending at
        // end.
        val last = (0 until strip.childCount).map { strip.getChildAt(it) }.single {
            (it.getTag(R.id.frame_model) as? FrameInfo)?.let { frame -> frame.isLast && frame.endPosition == end } == true
        }
        // The press lands two pixels in from the right and top edges of that part's last frame.
        press(strip, last.right - 2f, last.top + 2f)
        settle()
    }

    @Test
    fun cutStripShowsAClipThatEndsOnTheFrameGridWhole() {
        // This is a six-second clip without audio.
        val clip = TestMedia.clip("grid.mp4", 6, audio = false)
        val activity = openGallery(listOf(File(clip.path!!)), R.string.multiscreen_section_speed)
        tapItem(activity.list, 0)
        activity.next.performClick()
        settle()
        val strip = (activity.currentFragment as CutFragment).requireView().find<CutSeekView>()!!
        // The test waits until the strip has its frame list.
        settle(10) { strip.frameInfos() != null }
        // Three 2 s frames of one width, the last ending where the clip ends.
        val frames = strip.frameInfos()!!
        assertEquals(6000L, frames.last().endTime)
        // A single distinct width means no frame is cut short at the clip's end.
        assertEquals(1, frames.map { it.offsetEnd - it.offsetStart }.distinct().size)
    }

    @Test
    fun pickedVideoIsSplitOnTheCutScreenAndSentToProcessing() {
        // This is a seven-second clip at 640 by 360.
        val clip = TestMedia.clip("clip.mp4", 7, size = "640x360")
        val activity = openGallery(listOf(File(clip.path!!)), R.string.multiscreen_section_speed)
        assertTrue(activity.currentFragment is GalleryFragment)

        tapItem(activity.list, 0)
        activity.next.performClick()
        settle()

        val cut = activity.currentFragment as CutFragment
        assertEquals(Action.SlowFast, cut.project!!.action)
        // The cut project's single source is the picked clip.
        assertEquals(clip.path, cut.project!!.sourceComposite!!.getSingleUri()!!.path)

        val root = cut.requireView()
        val strip = root.find<CutSeekView>()!!
        // The clip's length shows once the player has it ready; then the strip can be dragged.
        val length = root.findViewById<TextView>(R.id.time)
        // The test waits for both the strip's parts and the length text before reading them.
        settle(10) { strip.shownParts().isNotEmpty() && length.text.isNotEmpty() }
        assertTrue(length.text.isNotEmpty())
        val whole = strip.shownParts().single()
        val end = whole.second
        assertEquals(0L, whole.first)
        // The whole clip runs from 0 to about 7000 ms.
        assertEquals(7000.0, end.toDouble(), 100.0)

        // Round one: split at 2.5 s, remove the first part by its delete mark, undo.
        drag(strip, 2500L)
        // The position actually reached is used in the expectations below, not the 2500 ms target.
        val first = strip.positionMs()
        assertEquals(2500.0, first.toDouble(), 100.0)
        root.findViewById<View>(R.id.split).performClick()
        settle()
        // Splitting at first gives two parts that meet there.
        assertEquals(listOf(0L to first, first to end), strip.shownParts())

        // The mark on the part that ends at first removes the part from 0 to first.
        tapDeleteMark(strip, first)
        assertEquals(listOf(first to end), strip.shownParts())
        root.findViewById<View>(R.id.undo).performClick()
        settle()
        assertEquals(listOf(0L to first, first to end), strip.shownParts())

        // Round two: split the second part at 5 s, remove the middle part, undo.
        drag(strip, 5000L)
        // Undo restored the two parts, so the drag to 5000 goes on from near 2500.
        val second = strip.positionMs()
        assertEquals(5000.0, second.toDouble(), 100.0)
        root.findViewById<View>(R.id.split).performClick()
        settle()
        assertEquals(listOf(0L to first, first to second, second to end), strip.shownParts())

        // The part that ends at second is the middle one, from first to second.
        tapDeleteMark(strip, second)
        assertEquals(listOf(0L to first, second to end), strip.shownParts())
        root.findViewById<View>(R.id.undo).performClick()
        settle()
        assertEquals(listOf(0L to first, first to second, second to end), strip.shownParts())

        root.findViewById<View>(R.id.left).performClick()
        settle(3)

        // After the left click and the settle, sentToRender returns the project the activity sent
        // on.
        val sent = sentToRender(activity)
        assertEquals(Project.Processing.Cut, sent.processing)
        val parts = sent.cutComposite!!.segments
        // Each segment comes from the same clip.
        assertEquals(listOf(clip, clip, clip), parts.map { it.source.uri })
        assertEquals(listOf(0L to first, first to second, second to end), parts.map { it.startMs to it.endMs })
    }

    @Test
    fun collagePickerNeedsTwoItemsAndTakesAtMostNine() {
        // Ten empty files are created; the picker needs only their entries.
        val files = (1..10).map { File(tmp.root, "v$it.mp4").apply { writeText("") } }
        val activity = openGallery(files, R.string.effect_collage)
        val gallery = activity.currentFragment as MainBaseFragment

        tapItem(activity.list, 0)
        // With one item picked, the button is disabled and a click leaves the gallery in place.
        assertFalse(activity.next.isEnabled)
        activity.next.performClick()
        settle()
        // The identity check shows that the same fragment instance is still current.
        assertTrue(activity.currentFragment === gallery)

        (1 until 10).forEach { tapItem(activity.list, it) }
        // Taps on positions 1 to 9 make ten picks in all; the sheet holds nine, so the tenth is
        // not taken.
        val chosen = activity.currentFragment!!.requireView().find<GallerySelectedBottomSheet>()!!.getViews().recyclerView!!
        assertEquals(9, chosen.adapter!!.itemCount)
        assertTrue(activity.next.isEnabled)

        // A second tap on a picked item takes it out again.
        tapItem(activity.list, 0)
        // The second tap on position 0 takes 9 down to 8.
        assertEquals(8, chosen.adapter!!.itemCount)
    }
}

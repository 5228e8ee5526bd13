package com.lordevio.ui.phone

import android.graphics.Rect
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.ComposeTaps.tapTab
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.press
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.video
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.main.MainActivity
import editor.video.motion.fast.slow.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: each control that the
 * code uses there has a size, lies on the screen, and is what a finger at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class PhoneScreensTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun View.frame(): Rect {
        val at = IntArray(2).also { getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + width, at[1] + height)
    }

    /**
     * The view that a finger at [x], [y] reaches, as a touch is handed down: the topmost one that is
     * clickable or is [control] (a view that takes no clicks lets the touch through to those under it).
     */
    private fun reached(view: View, x: Int, y: Int, control: View): View? {
        if (view is ViewGroup) {
            val children = (0 until view.childCount).map { view.getChildAt(it) }.withIndex()
                .sortedWith(compareBy({ it.value.z }, { it.index })).map { it.value }
            children.asReversed().filter { it.visibility == View.VISIBLE && it.frame().contains(x, y) }
                .firstNotNullOfOrNull { reached(it, x, y, control) }?.let { return it }
        }
        return view.takeIf { it.isClickable || it.isLongClickable || it === control }
    }

    /** Each of [controls] has a size, lies whole on the screen, and takes a touch at its centre. */
    private fun assertUsable(screen: String, vararg controls: View) {
        val display = controls.first().resources.displayMetrics
        val phone = Rect(0, 0, display.widthPixels, display.heightPixels)
        controls.forEach { control ->
            val name = "$screen: " + if (control.id == View.NO_ID) control.javaClass.simpleName else control.resources.getResourceEntryName(control.id)
            val frame = control.frame()
            assertTrue("$name is shown", control.isShown)
            assertTrue("$name has a size: $frame", frame.width() > 0 && frame.height() > 0)
            assertTrue("$name lies on the screen: $frame", phone.contains(frame))
            var hit = reached(control.rootView, frame.centerX(), frame.centerY(), control)
            while (hit != null && hit !== control) hit = hit.parent as? View
            assertTrue("$name takes a touch at its centre", hit === control)
        }
    }

    /** A finger presses [control] at its centre. */
    private fun touch(control: View) {
        val frame = control.frame()
        val root = IntArray(2).also { control.rootView.getLocationOnScreen(it) }
        press(control.rootView, frame.exactCenterX() - root[0], frame.exactCenterY() - root[1])
        settle()
    }

    private fun MainActivity.view(id: Int): View = window.decorView.findViewById(id)!!

    @Test
    fun everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTakesItsTouch() {
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, listOf(video(tmp.newFile("a.mp4")), video(tmp.newFile("b.mp4"))))
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()

        val privacy = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().single()
        val accept = privacy.requireView().findViewById<View>(R.id.acceptButton)
        assertUsable("privacy", accept)
        touch(accept)

        tapTab(activity.window.decorView, 2)
        settle()
        assertUsable("settings", *listOf(R.id.banner, R.id.instagram, R.id.share, R.id.mail, R.id.privacy).map { activity.view(it) }.toTypedArray())
        tapTab(activity.window.decorView, 0)
        settle()

        tapHomeCard(activity, R.string.multiscreen_section_speed)
        val gallery = activity.currentFragment as GalleryFragment
        val item = gallery.requireView().find<GalleryRecyclerView>()!!.getChildAt(0)
        assertUsable("gallery", activity.view(R.id.backButton), activity.view(R.id.actionRecord), item)
        touch(item)
        val next = gallery.requireView().find<GallerySelectedBottomSheet>()!!.getViews().button!!
        assertUsable("gallery sheet", next)
        touch(next)

        assertTrue(activity.currentFragment is CutFragment)
        assertUsable("cut", *listOf(R.id.backButton, R.id.left, R.id.split, R.id.undo, R.id.redo, R.id.seek).map { activity.view(it) }.toTypedArray())
    }
}

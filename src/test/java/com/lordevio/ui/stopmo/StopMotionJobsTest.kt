package com.lordevio.ui.stopmo

import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.storage.StorageDir
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.image
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.press
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.stopmo.widget.StopmoRecyclerView
import com.lordevio.ui.stopmo.widget.record.WrapperRecordButton
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import java.io.File

/** Shoot stop-motion frames, review and delete one, then hand them to the render. */
@RunWith(RobolectricTestRunner::class)
class StopMotionJobsTest {
    @get:Rule val tmp = TemporaryFolder()

    /** The frames saved so far. */
    private val frames = { StorageDir.Stop.dir.listFiles()!!.filter { it.length() > 0 } }

    /** Opens the stop-motion camera with no frames saved; its shots are pictures of [colours] in turn, from the folder it returns. */
    private fun openCamera(vararg colours: String): Pair<File, MainActivity> {
        val camera = tmp.newFolder("camera")
        colours.forEachIndexed { i, c -> image(File(camera, "$i.jpg"), c) }
        System.setProperty("fotoapparat.frames", camera.path)
        StorageDir.Stop.dir.listFiles()?.forEach { it.delete() }
        val activity = mainActivity()
        activity.openAction(null, Action.StopMotion)
        settle()
        return camera to activity
    }

    @Test
    fun shotFramesAreReviewedDeletedAndRendered() {
        val (camera, activity) = openCamera("red", "green", "blue")
        val camScreen = activity.currentFragment as StopMotionFragment
        // A touch on the record button starts its repeat mode, which shoots a picture each interval;
        // a second touch stops it. Its progress animation restarts itself as long as it records, and
        // Robolectric's choreographer, unless paused, draws each next frame at once by moving the
        // clock on, so the looper would never be idle: paused, frames follow the clock that settle moves.
        val record = camScreen.requireView().findViewById<WrapperRecordButton>(R.id.recordWrapper)
        ShadowChoreographer.setPaused(true)
        press(record)
        settle(20) { frames().size == 3 }
        press(record)
        settle()
        ShadowChoreographer.setPaused(false)
        assertEquals(3, frames().size)
        // One by one: each of the folder's pictures once.
        assertEquals(camera.listFiles()!!.map { it.readBytes().toList() }.toSet(), frames().map { it.readBytes().toList() }.toSet())
        settle(5) { camScreen.requireView().findViewById<TextView>(R.id.counter).text == "3" }
        assertEquals("3", camScreen.requireView().findViewById<TextView>(R.id.counter).text.toString())

        camScreen.requireView().findViewById<View>(R.id.previewImage).performClick()
        settle()
        val review = activity.currentFragment as StopMotionGalleryFragment
        val strip = review.requireView().find<StopmoRecyclerView>()!!
        com.lordevio.ui.EditingFixtures.tapItem(strip, 0)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        settle(5) { frames().size == 2 }
        assertEquals(2, frames().size)

        activity.onBackPressed()
        settle()
        val back = activity.currentFragment as StopMotionFragment
        back.requireView().findViewById<View>(R.id.finishButton).performClick()
        settle(3)

        val project = sentToRender(activity)
        assertEquals(Project.Processing.StopMotion, project.processing)
        assertEquals(2, frames().size)
        // The two frames left, 1/5 s each (plus the closing frame).
        val video = TestMedia.probe(TestMedia.render(project).list.last().removePrefix("success:"))
        assertTrue("got ${video.durationMs} ms", video.durationMs in 400..450)
    }

    @Test
    fun recordingShootsAgainAfterLeavingTheApp() {
        val (_, activity) = openCamera("red", "green")
        val shoot = { count: Int ->
            val record = activity.currentFragment!!.requireView().findViewById<WrapperRecordButton>(R.id.recordWrapper)
            ShadowChoreographer.setPaused(true)
            press(record)
            settle(20) { frames().size == count }
            press(record)
            settle()
            ShadowChoreographer.setPaused(false)
        }
        shoot(1)
        assertEquals(1, frames().size)

        // The user leaves the app and comes back to shoot on.
        with(InstrumentationRegistry.getInstrumentation()) {
            callActivityOnPause(activity); callActivityOnStop(activity)
            callActivityOnRestart(activity); callActivityOnStart(activity); callActivityOnResume(activity)
        }
        settle()
        shoot(2)
        assertEquals(2, frames().size)
    }
}

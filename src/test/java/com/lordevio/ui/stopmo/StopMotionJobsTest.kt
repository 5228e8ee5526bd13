package com.lordevio.ui.stopmo

import android.view.View
import android.widget.TextView
import app.storage.StorageDir
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.image
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.stopmo.widget.StopmoRecyclerView
import com.lordevio.ui.stopmo.widget.record.RecordRepeatButton
import editor.video.motion.fast.slow.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 7: shoot stop-motion frames, review and delete one, then hand them to the render. */
@RunWith(RobolectricTestRunner::class)
class StopMotionJobsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun shotFramesAreReviewedDeletedAndRendered() {
        val camera = tmp.newFolder("camera")
        listOf("red", "green", "blue").forEachIndexed { i, c -> image(File(camera, "$i.jpg"), c) }
        System.setProperty("fotoapparat.frames", camera.path)
        StorageDir.Stop.dir.listFiles()?.forEach { it.delete() }
        val frames = { StorageDir.Stop.dir.listFiles()!!.filter { it.length() > 0 } }

        val activity = mainActivity()
        activity.openAction(null, Action.StopMotion)
        settle()
        val camScreen = activity.currentFragment as StopMotionFragment
        // The shutter: a press on the record control with the manual (1) interval.
        repeat(3) {
            camScreen.requireView().findViewById<RecordRepeatButton>(R.id.recordButton).recordListener!!.onPlay()
            settle(10) { frames().size == it + 1 }
        }
        assertEquals(3, frames().size)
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
    }
}

package com.lordevio.ui.video.template

import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.details.VideoTemplateDetailsFragment
import com.lordevio.ui.video.template.gallery.TemplateGalleryFragment
import com.lordevio.ui.video.template.gallery.TemplateGallerySelectedBottomSheet
import com.lordevio.ui.video.template.list.VideoTemplatesListFragment
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServer
import java.io.File

/** Job 11: a template from the catalogue is chosen, its slots are filled from the gallery and its render starts. */
@RunWith(RobolectricTestRunner::class)
class TemplateJobsTest {
    private val server = LocalServer.start(0).also { System.setProperty("templates.base.url", it.baseUrl + "/") }

    @After fun stop() = server.stop()

    @Test
    fun chosenTemplateIsFilledFromTheGalleryAndRendered() {
        val clips = listOf(TestMedia.clip("first.mp4", 2), TestMedia.clip("second.mp4", 2))
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clips.map { File(it.path!!) })
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()
        activity.openProject(Project(action = Action.VideoTemplates))
        settle()
        val list = (activity.currentFragment as VideoTemplatesListFragment).requireView()
            .findViewById<RecyclerView>(R.id.video_templates_list_recycler)
        settle(10) { (list.adapter?.itemCount ?: 0) > 0 }
        tapItem(list, 0)

        val details = activity.currentFragment as VideoTemplateDetailsFragment
        assertEquals("local-1", details.project!!.templateData!!.videoTemplate.id)
        details.requireView().findViewById<View>(R.id.video_template_details_apply).performClick()
        settle(15) { activity.currentFragment is TemplateGalleryFragment }

        val slots = activity.currentFragment as TemplateGalleryFragment
        assertTrue(slots.project!!.isTemplate())
        assertEquals(2, slots.project!!.templateData!!.videoTemplate.items.size)

        // The template asks for two videos: done is enabled once both are picked, and starts the render.
        acceptPrivacy(activity)
        val gallery = slots.requireView().find<GalleryRecyclerView>()!!
        tapItem(gallery, 0)
        val done = slots.requireView().find<TemplateGallerySelectedBottomSheet>()!!.getViews().button!!
        assertFalse(done.isEnabled)
        tapItem(gallery, 1)
        assertTrue(done.isEnabled)
        done.performClick()
        settle()

        val sent = sentToRender(activity)
        assertEquals(Project.Processing.VideoTemplates, sent.processing)
        assertEquals("local-1", sent.templateData!!.videoTemplate.id)
        assertEquals(clips.map { it.path }.toSet(), sent.templateData!!.mediaItems!!.map { it.uri.path }.toSet())
    }
}

package com.lordevio.ui.video.template

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.details.VideoTemplateDetailsFragment
import com.lordevio.ui.video.template.gallery.TemplateGalleryFragment
import com.lordevio.ui.video.template.list.VideoTemplatesListFragment
import editor.video.motion.fast.slow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServer

/** Job 11: a template from the catalogue is chosen and its slots are opened for filling. */
@RunWith(RobolectricTestRunner::class)
class TemplateJobsTest {
    private val server = LocalServer.start(0).also { System.setProperty("templates.base.url", it.baseUrl + "/") }

    @After fun stop() = server.stop()

    @Test
    fun chosenTemplateOpensItsSlots() {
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
    }
}

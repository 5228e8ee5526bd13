/*
 * Drives one template job from start to end on a single activity. The catalogue comes from a local
 * server whose address is set as a system property, and two generated clips are placed in the
 * media store. The first catalogue entry is opened, applied and filled from the gallery, and the
 * request handed to the render is checked. Robolectric does not run started services on its own,
 * so the recorded service intent is run by hand. The sharing screen must then show the written
 * file.
 */
package com.lordevio.ui.video.template

import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.router.Project
import com.lordevio.ui.sharing.SharingFragment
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer
import shadows.CodecSurfaceShadow
import shadows.EglExtShadow
import shadows.EglWindowShadow
import shadows.MediaFileExtractorShadow
import shadows.MediaFileMuxerShadow
import shadows.MediaFileRetrieverShadow
import java.io.File

/** A template from the catalogue is chosen, its slots are filled from the gallery, and it renders to the sharing screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CodecSurfaceShadow::class, EglWindowShadow::class, EglExtShadow::class,
    MediaFileRetrieverShadow::class, MediaFileExtractorShadow::class, MediaFileMuxerShadow::class])
class TemplateJobsTest {
    /**
     * This runs when JUnit creates the test instance, so the property holds the server's URL plus
     * a trailing slash before the test builds any activity.
     */
    private val server = LocalServer.start(0).also { System.setProperty("templates.base.url", it.baseUrl + "/") }

    /**
     * Each test gets its own instance and server, and JUnit runs this stop even when the test
     * fails.
     */
    @After fun stop() = server.stop()

    @Test
    fun chosenTemplateIsFilledFromTheGalleryAndRendered() {
        val clips = listOf(TestMedia.clip("first.mp4", 2), TestMedia.clip("second.mp4", 2))
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clips.map { File(it.path!!) })
        // The image store is registered empty, so the gallery holds only the two clips and gallery
        // positions 0 and 1 below are those clips, in whatever order the gallery sorts them.
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()
        acceptPrivacy(activity)
        tapHomeCard(activity, R.string.video_templates)
        val list = (activity.currentFragment as VideoTemplatesListFragment).requireView()
            .findViewById<RecyclerView>(R.id.video_templates_list_recycler)
        // The list is tapped only once its adapter reports items, since the catalogue has to
        // arrive from the server first.
        settle(10) { (list.adapter?.itemCount ?: 0) > 0 }
        tapItem(list, 0)

        val details = activity.currentFragment as VideoTemplateDetailsFragment
        // The first catalogue entry is expected to be local-1, and the same id must reach the
        // render request further down.
        assertEquals("local-1", details.project!!.templateData!!.videoTemplate.id)
        details.requireView().findViewById<View>(R.id.video_template_details_apply).performClick()
        settle(15) { activity.currentFragment is TemplateGalleryFragment }

        val slots = activity.currentFragment as TemplateGalleryFragment
        assertTrue(slots.project!!.isTemplate())
        // Two template items mean two slots, which is why the done button below needs two picks
        // before it is enabled.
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

        // Peek leaves the intent in Robolectric's record, and it is kept so the service can be
        // built from it later.
        val started = shadowOf(activity.application).peekNextStartedService()
        val sent = sentToRender(activity)
        assertEquals(Project.Processing.VideoTemplates, sent.processing)
        assertEquals("local-1", sent.templateData!!.videoTemplate.id)
        // The paths are compared as sets, so the order in which the slots took the clips is not
        // checked, only that each picked file reached the template.
        assertEquals(clips.map { it.path }.toSet(), sent.templateData!!.mediaItems!!.map { it.uri.path }.toSet())

        // Android runs the service's intent: the slot with Haze takes the GL pass (blank frames here), and the
        // template's 1 s video opens on the sharing screen.
        Robolectric.buildIntentService(CommandIntentService::class.java, started).create().handleIntent()
        TestMedia.awaitResult()
        settle(10) { activity.currentFragment is SharingFragment }
        val output = App.commandPreferences().getState()!!.output!!
        assertEquals(Uri.fromFile(File(output)), (activity.currentFragment as SharingFragment).project!!.outputFilePath)
        val out = TestMedia.probe(output)
        // The tolerance allows 750 to 1250 ms, so the output must follow the template's length
        // rather than the 2 s of each clip.
        assertEquals(1000.0, out.durationMs.toDouble(), 250.0)
        assertTrue(out.hasAudio)
    }
}

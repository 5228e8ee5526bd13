package export

import android.net.Uri
import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.core.filter.canvas.model.CanvasData
import com.lordevio.core.filter.canvas.model.CanvasSize
import com.lordevio.core.items.Filter
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.watermark.WatermarkProperty
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import export.TestMedia.clip
import export.TestMedia.probe
import export.TestMedia.render
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shadows.CodecSurfaceShadow
import shadows.EglExtShadow
import shadows.EglWindowShadow
import shadows.MediaFileExtractorShadow
import shadows.MediaFileMuxerShadow
import shadows.MediaFileRetrieverShadow
import java.io.File

/**
 * Export with a filter: the service runs the tools project through FilterComposer (extractor, decoder, GL
 * filter, encoder, muxer). Robolectric's codecs pass bytes through and its GL draws nothing: frames are blank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CodecSurfaceShadow::class, EglWindowShadow::class, EglExtShadow::class,
    MediaFileRetrieverShadow::class, MediaFileExtractorShadow::class, MediaFileMuxerShadow::class])
class FilterExportTest {

    private fun filtered(uri: Uri): Pair<TestMedia.Events, File> {
        // As ToolsFragment hands on a project with one filter for an unpaid user: the watermark is drawn after it.
        val data = ToolsProcessingData(filters = listOf(FilterProperty(Filter.Sepia)), watermark = true,
            canvasData = CanvasData(CanvasBackground(CanvasBackgroundType.None), CanvasSize()))
        val events = render(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, toolsData = data,
            processing = Project.Processing.Tools))
        return events to File(App.commandPreferences().getState()!!.output ?: "")
    }

    @Test
    fun theFilteredVideoIsWrittenByTheMuxer() {
        val (events, out) = filtered(clip("filter.mp4", 2, "480x270"))
        assertEquals("success:${out.path}", events.list.last())
        // Blank frames of the clip's size over its length, and its sound copied.
        val probe = probe(out.path)
        assertEquals(480 to 270, probe.width to probe.height)
        assertEquals(2000.0, probe.durationMs.toDouble(), 100.0)
        assertTrue(probe.hasAudio)
    }

    @Test
    fun aClipShorterThanASecondIsWatermarkedFromStartToEnd() {
        // 600 ms is 0 whole seconds; the unpaid user's watermark still spans the whole clip.
        val marks = ToolsProcessingData(watermark = true).collectProperties(600).filterIsInstance<WatermarkProperty>()
        assertEquals(listOf(0f to 1f), marks.map { it.start to it.end })
    }

    @Test
    fun aComposerFailureIsReportedAsAnError() {
        // A file that is no video: the extractor cannot read it, the composer fails, and a pass with a filter is no watermark-only one.
        val uri = clip("broken.mp4", 1).also { File(it.path!!).writeText("not a video") }
        val (events, _) = filtered(uri)
        assertFalse(App.commandPreferences().getState()!!.isSuccess)
        assertEquals(listOf("error:${R.string.error_unknown}"), events.list.filter { it.startsWith("error") })
    }
}

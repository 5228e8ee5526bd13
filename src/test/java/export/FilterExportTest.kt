package export

import android.media.MediaFormat
import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.core.filter.canvas.model.CanvasData
import com.lordevio.core.filter.canvas.model.CanvasSize
import com.lordevio.core.items.Filter
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import export.TestMedia.clip
import export.TestMedia.render
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import shadows.CodecSurfaceShadow
import shadows.EglExtShadow
import shadows.EglWindowShadow
import java.io.File

/**
 * Job 8, export with a filter: the service runs the tools project through FilterComposer (extractor, decoder, GL
 * filter, encoder, muxer). Robolectric's codecs pass bytes through and its GL draws nothing: frames are blank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CodecSurfaceShadow::class, EglWindowShadow::class, EglExtShadow::class])
class FilterExportTest {

    private fun filtered(name: String, tracks: Boolean): Pair<TestMedia.Events, File> {
        val uri = clip(name, 2)
        if (tracks) {
            // Robolectric's extractor reads no file: the clip's tracks as a device lists them, 50 video samples and its sound.
            val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240)
                .apply { setLong(MediaFormat.KEY_DURATION, 2_000_000) }, ByteArray(50 * SAMPLE))
            ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1),
                ByteArray(SAMPLE))
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE) { i, o -> o.put(i) })
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { i, o -> o.put(i) })
        }
        // As ToolsFragment hands on a project with one filter for an unpaid user: the watermark is drawn after it.
        val data = ToolsProcessingData(filters = listOf(FilterProperty(Filter.Sepia)), watermark = true,
            canvasData = CanvasData(CanvasBackground(CanvasBackgroundType.None), CanvasSize()))
        val events = render(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, toolsData = data,
            processing = Project.Processing.Tools))
        return events to File(App.commandPreferences().getState()!!.output ?: "")
    }

    @Test
    fun theFilteredVideoIsWrittenByTheMuxer() {
        val (events, out) = filtered("filter.mp4", tracks = true)
        assertEquals("success:${out.path}", events.list.last())
        // 50 blank 320x240 YUV frames and the sound sample, as the pass-through encoder handed them to the muxer.
        assertEquals(50L * 320 * 240 * 3 / 2 + SAMPLE, out.length())
    }

    @Test
    fun aComposerFailureIsReportedAsAnError() {
        // Without tracks the extractor finds no video: the composer fails, and a pass with a filter is no watermark-only one.
        val (events, _) = filtered("notracks.mp4", tracks = false)
        assertFalse(App.commandPreferences().getState()!!.isSuccess)
        assertEquals(listOf("error:${R.string.error_unknown}"), events.list.filter { it.startsWith("error") })
    }

    private companion object {
        const val SAMPLE = 4096
    }
}

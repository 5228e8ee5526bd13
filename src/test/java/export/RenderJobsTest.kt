/*
 * Renders one project per test through TestMedia.render and checks the written MP4 with probe.
 * Each test checks length and frame size, and whether sound is present or how loud it is. The
 * collage test also checks the colour at one point over time. Successful renders go through
 * rendered, which requires a success state in command preferences and a last listener event naming
 * the output, then probes that output. The failure test instead checks the error state, the error
 * event and an empty editing folder.
 */
package export

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import app.storage.StorageDir
import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.core.filter.canvas.model.CanvasData
import com.lordevio.core.filter.canvas.model.CanvasSize
import com.lordevio.core.items.Filter
import com.lordevio.ui.App
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.domain.ProcessingMode
import com.lordevio.ui.video.template.domain.SelectTypeData
import com.lordevio.ui.video.template.domain.TemplateItemType
import com.lordevio.ui.video.template.domain.TemplateMediaKind
import com.lordevio.ui.video.template.domain.VideoTemplate
import com.lordevio.ui.video.template.domain.VideoTemplateItem
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData
import editor.video.motion.fast.slow.R
import export.TestMedia.blueness
import export.TestMedia.clip
import export.TestMedia.image
import export.TestMedia.maxVolume
import export.TestMedia.probe
import export.TestMedia.render
import export.TestMedia.track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shadows.MediaFileExtractorShadow
import shadows.MediaFileMuxerShadow
import shadows.MediaFileRetrieverShadow
import java.io.File

/**
 * The processing service renders cut, merge, speed, reverse,
 * stop-motion, collage, template and tools-sound projects into MP4 files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaFileRetrieverShadow::class, MediaFileExtractorShadow::class, MediaFileMuxerShadow::class])
class RenderJobsTest {

    /** The result reached the listener and the store; returns the output read back by ffprobe. */
    private fun rendered(project: Project): TestMedia.Probe {
        val events = render(project).list
        val state = App.commandPreferences().getState()!!
        assertTrue(state.isSuccess)
        // The success event must be the last one, so any later event, such as an error, fails the
        // test.
        assertEquals("success:${state.output}", events.last())
        return probe(state.output!!)
    }

    private fun assertNear(expectedMs: Long, actualMs: Long) =
        assertTrue("expected ~$expectedMs ms, got $actualMs", Math.abs(expectedMs - actualMs) <= 250)

    @Test
    fun cutKeepsTheSegmentsLeftAfterSplittingAndRemovingTheMiddle() {
        val whole = SourceComposite(clip("cut.mp4", 3))
        // The 3 s clip is split into 0–1, 1–2 and 2–3 s segments. Dropping index 1 leaves 0–1 and
        // 2–3 s, which is 2000 ms in all.
        val cut = whole.splitAt(1000)!!.splitAt(2000)!!.removeAt(1)
        val out = rendered(Project(sourceComposite = whole, cutComposite = cut, processing = Project.Processing.Cut))
        assertNear(2000, out.durationMs)
        assertTrue(out.hasAudio)
    }

    @Test
    fun clipsWithoutSoundAreCutMergedAndReversedInSegmentsWithoutSound() {
        val silent = clip("silent.mp4", 6, audio = false)
        // Splitting the 6 s clip at 2 s and dropping the second segment keeps 0–2 s.
        val cut = SourceComposite(silent).splitAt(2000)!!.removeAt(1)
        assertFalse(rendered(Project(cutComposite = cut, processing = Project.Processing.Cut)).hasAudio)
        // Only one of the two clips has sound, so the join keeps none.
        val merged = SourceComposite(listOf(clip("voiced.mp4", 1), silent).flatMap { SourceComposite(it).segments })
        // The join uses the whole silent clip, not the cut, so 1 s plus 6 s gives 7000 ms.
        assertNear(7000, rendered(Project(cutComposite = merged, processing = Project.Processing.Merge)).durationMs)
        val reversed = rendered(Project(sourceComposite = SourceComposite(silent), sourceUri = silent, processing = Project.Processing.Reverse))
        assertNear(6000, reversed.durationMs)
        assertFalse(reversed.hasAudio)
    }

    @Test
    fun mergeJoinsClipsOfDifferentSizesIntoTheLargestFrame() {
        val merged = SourceComposite(listOf(clip("a.mp4", 1), clip("b.mp4", 2, "160x120"))
            .flatMap { SourceComposite(it).segments })
        val out = rendered(Project(cutComposite = merged, processing = Project.Processing.Merge))
        assertNear(3000, out.durationMs)
        // b.mp4 is 160x120, so the 320x240 output is the larger of the two frames. The length is 1
        // s plus 2 s, giving 3000 ms.
        assertEquals(320 to 240, out.width to out.height)
    }

    @Test
    fun speedPlaysTheFirstHalfTwiceAsFastAndTheRestAtHalfSpeed() {
        val uri = clip("speed.mp4", 4)
        val speeds = listOf(SpeedProperty(PlaybackSpeed.Fast, 2f, 0f, 0.5f), SpeedProperty(PlaybackSpeed.Slow, -2f, 0.5f, 1f))
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri,
            processing = Project.Processing.Speed, speeds = speeds))
        // The first half of the 4 s clip is 2 s played at double speed, so it takes 1 s. The
        // second half is given as -2 and expected at half speed, so its 2 s last 4 s, giving 5000
        // ms in all.
        assertNear(1000 + 4000, out.durationMs)
    }

    @Test
    fun speedKeepsTheSoundOfAClipSampledAt48kHzInStep() {
        // Phones record at 48 kHz; twice as fast, the sound must last as long as the picture.
        val uri = clip("speed48.mp4", 8, sampleRate = 48000)
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri,
            processing = Project.Processing.Speed, speeds = listOf(SpeedProperty(PlaybackSpeed.Fast, 2f))))
        // One fast property with no range is expected to cover the whole clip, so 8 s at double
        // speed gives 4000 ms.
        assertNear(4000, out.durationMs)
    }

    @Test
    fun reverseRendersTheClipBackwards() {
        val uri = clip("reverse.mp4", 2)
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, processing = Project.Processing.Reverse))
        assertNear(2000, out.durationMs)
        assertTrue(out.hasAudio)
    }

    @Test
    fun aClipOfFiveSecondsOrMoreIsReversedInSegmentsAndJoinedBackWithItsSound() {
        val uri = clip("long.mp4", 6, "480x270")
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, processing = Project.Processing.Reverse))
        assertNear(6000, out.durationMs)
        // The frame size must come through the segmented reverse and the join unchanged.
        assertEquals(480 to 270, out.width to out.height)
        // Each part the reverse made is read from the file: it has sound, so it is reversed with its sound.
        assertTrue(out.hasAudio)
    }

    @Test
    fun stopMotionJoinsTheShotFramesAtFiveFramesASecond() {
        // The stop-motion folder is emptied first, so only the five shots below are joined, and
        // leftover files cannot add frames.
        val shots = StorageDir.Stop.apply { deleteFiles() }.createFileStore()
        listOf("red", "green", "blue", "white", "black").forEach { image(shots.fileFabric.createFile(), it) }
        val out = rendered(Project(action = Action.StopMotion, processing = Project.Processing.StopMotion))
        // Five shots of 1/5 s, the last one too (plus the closing frame at 30 fps).
        assertTrue("got ${out.durationMs} ms", out.durationMs in 1000..1050)
        assertEquals(320 to 240, out.width to out.height)
        assertFalse(out.hasAudio)
    }

    @Test
    fun videoCollageLaysTheClipsSideBySideAndLoopsTheShorterOneForTheLongest() {
        // A 2 s clip, red then blue, loops beside a 4 s one, so its blue second shows again from 3 s.
        val loop = clip("loop.mp4", 2, audio = false,
            source = "color=c=red:size=320x240:rate=25:duration=2,drawbox=c=blue:t=fill:enable='gte(t,1)'")
        // As CollageView.buildProcessingData hands it on: cells in a 1440 square, the state's default spacing.
        val items = listOf(loop, clip("long.mp4", 4)).mapIndexed { i, uri ->
            CollageItem(MediaItem(uri, 0, MediaType.Video), RectF(i * 720f, 0f, i * 720f + 720f, 1440f), 1f, 0, 0)
        }
        val data = CollageProcessingData(items, true, 0f, 0.25f, CollageBackground(Color.BLACK), 1440, 1440)
        val out = rendered(Project(action = Action.Collage, collageData = data, processing = Project.Processing.VideoCollage))
        // The collage lasts as long as its longest clip, which is 4 s.
        assertNear(4000, out.durationMs)
        assertEquals(1440 to 1440, out.width to out.height)
        val path = App.commandPreferences().getState()!!.output!!
        // The point (310, 670) lies in the left cell, which spans 0 to 720 and holds the looping
        // clip. A blueness above 165 counts as blue. At 0.5 s the clip is red and at 1.5 s blue.
        // At 2.5 s it has looped back to red, and at 3.5 s it is blue again.
        val colours = listOf(0.5, 1.5, 2.5, 3.5).map { if (blueness(path, it, 310, 670) > 165) "blue" else "red" }
        assertEquals(listOf("red", "blue", "red", "blue"), colours)
    }

    @Test
    fun templateFillsItsSlotsWithAClipAndAPhotoUnderTheTemplateTrack() {
        val slots = listOf(VideoTemplateItem(TemplateItemType.Video, 0f, 2f, Filter.Original),
            VideoTemplateItem(TemplateItemType.Image, 2f, 3f, Filter.Original))
        val template = VideoTemplate("local-1", "Two", "", "", "", slots,
            SelectTypeData(ProcessingMode.ByItems, emptyList()), TemplateMediaKind.PhotoAndVideo, 1)
        val photo = Uri.fromFile(image(File(TestMedia.dir, "slot.jpg")))
        // The 3 s clip goes with its 3000 ms length for the 0–2 s video slot. The photo is given
        // -1 as its length for the 2–3 s image slot.
        val media = listOf(MediaItem(clip("slot.mp4", 3), 3000, MediaType.Video), MediaItem(photo, -1, MediaType.Image))
        val data = VideoTemplateProcessingData(template, track("template.m4a", 3).path, media)
        val out = rendered(Project(action = Action.VideoTemplates, templateData = data, processing = Project.Processing.VideoTemplates))
        // The output ends with the last slot at 3 s and comes out in a 720x1280 frame rather than
        // the clip's size.
        assertNear(3000, out.durationMs)
        assertEquals(720 to 1280, out.width to out.height)
        assertTrue(out.hasAudio)
    }

    /** A tools project as ToolsFragment hands it on for a user without the watermark: sound changes only. */
    private fun soundRender(name: String, tracks: List<TrackProperty>, mute: Boolean = false): TestMedia.Probe {
        val uri = clip(name, 4)
        // Mute defaults to false, so only the mute test silences the clip's own sound.
        val data = ToolsProcessingData(tracks = tracks, watermark = false, mute = mute,
            canvasData = CanvasData(CanvasBackground(CanvasBackgroundType.None), CanvasSize()))
        return rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, toolsData = data,
            processing = Project.Processing.Tools))
    }

    @Test
    fun libraryMusicReplacesTheSoundOverItsSpanOfTheVideo() {
        // As ToolsFragment.addAudioTrack places a library track: from the cursor (1 s of 4), for its own 2 s.
        val song = TrackProperty.create(RuntimeEnvironment.getApplication(), track("song.m4a", 2), 4000, 0.25f, audioId = "song")
        val out = soundRender("music.mp4", listOf(song))
        assertNear(4000, out.durationMs)
        val path = App.commandPreferences().getState()!!.output!!
        // The 0.25 fraction of 4000 ms gives the 1 s start, so the song covers 1–3 s. The quiet
        // reading is taken inside that span, where the library track has replaced the clip's
        // sound.
        assertTrue(maxVolume(path, 1.2, 1.6) < -30)
        // Near the start and near the end, outside the song's span, the clip's own sound stays
        // above -25 dB.
        assertTrue(maxVolume(path, 0.0, 0.8) > -25 && maxVolume(path, 3.2, 0.6) > -25)
    }

    @Test
    fun muteKeepsASilentSoundTrack() {
        val out = soundRender("mute.mp4", emptyList(), mute = true)
        assertNear(4000, out.durationMs)
        assertTrue(out.hasAudio)
        // The muted file still has an audio track, but its peak must stay below -90 dB.
        assertTrue(maxVolume(App.commandPreferences().getState()!!.output!!) < -90)
    }

    @Test
    fun aFailedRenderIsReportedAsAnErrorAndLeavesNoOutput() {
        val uri = clip("broken.mp4", 1).also { File(it.path!!).writeText("not a video") }
        // Splitting at 500 ms and dropping the second part leaves a 0.5 s cut of a file that holds
        // only text, so the render must fail.
        val cut = SourceComposite(uri).splitAt(500)!!.removeAt(1)
        val events = render(Project(cutComposite = cut, processing = Project.Processing.Cut)).list
        val state = App.commandPreferences().getState()!!
        assertFalse(state.isSuccess)
        assertEquals(R.string.error_unknown, state.errorMessage)
        assertEquals(listOf("error:${R.string.error_unknown}"), events.filter { it.startsWith("error") })
        // After the failure the editing folder holds no files, so no partial output remains.
        assertEquals(0, StorageDir.Editing.dir.listFiles()!!.size)
    }
}

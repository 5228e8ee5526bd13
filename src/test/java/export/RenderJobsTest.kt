package export

import app.storage.StorageDir
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.edit.player.property.SpeedProperty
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
import java.io.File

/** Jobs 3-6: the processing service renders cut, merge, speed and reverse projects into MP4 files. */
@RunWith(RobolectricTestRunner::class)
class RenderJobsTest {

    /** The result reached the listener and the store; returns the output read back by ffprobe. */
    private fun rendered(project: Project): TestMedia.Probe {
        val events = render(project).list
        val state = App.commandPreferences().getState()!!
        assertTrue(state.isSuccess)
        assertEquals("success:${state.output}", events.last())
        return probe(state.output!!)
    }

    private fun assertNear(expectedMs: Long, actualMs: Long) =
        assertTrue("expected ~$expectedMs ms, got $actualMs", Math.abs(expectedMs - actualMs) <= 250)

    @Test
    fun cutKeepsTheSegmentsLeftAfterSplittingAndRemovingTheMiddle() {
        val whole = SourceComposite(clip("cut.mp4", 3))
        val cut = whole.splitAt(1000)!!.splitAt(2000)!!.removeAt(1)
        val out = rendered(Project(sourceComposite = whole, cutComposite = cut, processing = Project.Processing.Cut))
        assertNear(2000, out.durationMs)
        assertTrue(out.hasAudio)
    }

    @Test
    fun mergeJoinsClipsOfDifferentSizesIntoTheLargestFrame() {
        val merged = SourceComposite(listOf(clip("a.mp4", 1), clip("b.mp4", 2, "160x120"))
            .flatMap { SourceComposite(it).segments })
        val out = rendered(Project(cutComposite = merged, processing = Project.Processing.Merge))
        assertNear(3000, out.durationMs)
        assertEquals(320 to 240, out.width to out.height)
    }

    @Test
    fun speedPlaysTheFirstHalfTwiceAsFastAndTheRestAtHalfSpeed() {
        val uri = clip("speed.mp4", 4)
        val speeds = listOf(SpeedProperty(PlaybackSpeed.Fast, 2f, 0f, 0.5f), SpeedProperty(PlaybackSpeed.Slow, -2f, 0.5f, 1f))
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri,
            processing = Project.Processing.Speed, speeds = speeds))
        assertNear(1000 + 4000, out.durationMs)
    }

    @Test
    fun reverseRendersTheClipBackwards() {
        val uri = clip("reverse.mp4", 2)
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, processing = Project.Processing.Reverse))
        assertNear(2000, out.durationMs)
        assertTrue(out.hasAudio)
    }

    @Test
    fun aClipOfFiveSecondsOrMoreIsReversedInSegmentsAndJoinedBack() {
        val uri = clip("long.mp4", 12, audio = false)
        val out = rendered(Project(sourceComposite = SourceComposite(uri), sourceUri = uri, processing = Project.Processing.Reverse))
        assertNear(12000, out.durationMs)
    }

    @Test
    fun aFailedRenderIsReportedAsAnErrorAndLeavesNoOutput() {
        val uri = clip("broken.mp4", 1).also { File(it.path!!).writeText("not a video") }
        val cut = SourceComposite(uri).splitAt(500)!!.removeAt(1)
        val events = render(Project(cutComposite = cut, processing = Project.Processing.Cut)).list
        val state = App.commandPreferences().getState()!!
        assertFalse(state.isSuccess)
        assertEquals(R.string.error_unknown, state.errorMessage)
        assertEquals(listOf("error:${R.string.error_unknown}"), events.filter { it.startsWith("error") })
        assertEquals(0, StorageDir.Editing.dir.listFiles()!!.size)
    }
}

/*
 * Robolectric tests of ProcessingPlanner. The first compares the command types a project is
 * planned into for reverse and cut-then-reverse. The second renders a speed project with no
 * segments and checks both the stored command state and the emitted events.
 */
package app.processing

import app.ffmpeg.commands.ReverseExport
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.router.Project
import com.lordevio.ui.router.Project.Processing
import editor.video.motion.fast.slow.R
import export.TestMedia.clip
import export.TestMedia.render
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plans behind cut, merge, speed and reverse: which commands a project becomes, and a plan with nothing to run. */
@RunWith(RobolectricTestRunner::class)
class ProcessingPlannerTest {

    /**
     * Plans with id 1 and keeps only the builders' command types, in order.
     */
    private fun types(project: Project) = ProcessingPlanner.plan(1, project).builders.map { it.type }

    @Test
    fun reverseIsOnePassUnderFiveSecondsAndSegmentedFromFive() {
        // Clips of 2 and 5 seconds without audio fall on either side of the limit: 5 seconds
        // already takes the segment, batch-reverse, concat path.
        val short = SourceComposite(clip("short.mp4", 2, audio = false))
        val long = SourceComposite(clip("long.mp4", 5, audio = false))
        assertEquals(listOf(CommandType.Reverse),
            types(Project(sourceComposite = short, sourceUri = short.getSingleUri(), processing = Processing.Reverse)))
        assertEquals(listOf(CommandType.Segment, CommandType.BatchReverse, CommandType.ConcatSegment),
            types(Project(sourceComposite = long, sourceUri = long.getSingleUri(), processing = Processing.Reverse)))
        // A trimmed clip is cut first, then reversed by the same rule on the trimmed length.
        val trimmed = long.splitAt(4000)!!.removeAt(1)
        val cutReverse = ProcessingPlanner.plan(1, Project(cutComposite = trimmed, processing = Processing.CutReverse))
        assertEquals(listOf(CommandType.Cut, CommandType.Reverse), cutReverse.builders.map { it.type })
        // The cut builder carries frameWidth 0 and the reverse builder 1.
        assertEquals(listOf(0, 1), cutReverse.builders.map { it.frameWidth })
        // The reverse step reads the cut command's output file, which ties the two commands to
        // that order.
        assertEquals(cutReverse.commands[0].output, (cutReverse.builders[1] as ReverseExport).input)
    }

    @Test
    fun aSpeedProjectWithoutSegmentsEndsInAnUnknownError() {
        val uri = clip("still.mp4", 1, audio = false)
        // An empty speeds list leaves no command to run. Render stores a failed state and emits
        // only the unknown-error event.
        val events = render(Project(sourceUri = uri, speeds = emptyList(), processing = Processing.Speed)).list
        assertFalse(App.commandPreferences().getState()!!.isSuccess)
        assertEquals(listOf("error:${R.string.error_unknown}"), events)
    }
}

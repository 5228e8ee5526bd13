/*
 * Turns a Project into an FfmpegJob, a list of ffmpeg commands under one id, with plan choosing
 * the builder from project.processing. Simple modes build one or a few commands directly; the
 * others list CommandType steps and hand them to processCommands, which chains them so each step's
 * output path becomes the next step's input. Intermediate steps write to the editing path and the
 * last one writes to the result file. The !! reads mean each mode requires its matching project
 * data to be set.
 */
package app.processing

import app.ffmpeg.commands.BatchReverseExport
import app.ffmpeg.commands.CollageCommandProvider
import app.ffmpeg.commands.CollageFilterCommand
import app.ffmpeg.commands.ConcatDemuxer
import app.ffmpeg.commands.ConcatFolder
import app.ffmpeg.commands.FiltersTask
import app.ffmpeg.commands.MergeScaled
import app.ffmpeg.commands.MuteExport
import app.ffmpeg.commands.MusicExport
import app.ffmpeg.commands.ReverseExport
import app.ffmpeg.commands.SegmentCommand
import app.ffmpeg.commands.SpeedExport
import app.ffmpeg.commands.StopMotionCommand
import app.ffmpeg.commands.TrimSegments
import app.job.FfmpegJob
import app.storage.StorageDir
import app.template.export.VideoTemplateTasks
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.router.Project

object ProcessingPlanner {

    private fun createReverseOnlyPlan(id: Long, project: Project): FfmpegJob {
        val types = mutableListOf(CommandType.Reverse)
        return buildCommands(id, project, types, withWidth = false)
    }

    /**
     * No video gives one command writing a new public image; a longest clip of at most 1000 gives
     * one command into the result file; otherwise the part commands from CollageCommandProvider
     * are followed by a concat over the collage parts dir.
     */
    private fun createCollagePlan(id: Long, project: Project): FfmpegJob {
        val data = project.collageData!!
        return when {
            data.hasNoVideo() -> FfmpegJob(
                id,
                listOf(CollageFilterCommand(StorageDir.Public.newImageFile().path, data))
            )
            data.maxDuration <= 1000L -> FfmpegJob(
                id,
                listOf(CollageFilterCommand(StorageDir.resultFile(), data))
            )
            else -> {
                val countCommands = CollageCommandProvider(project).commands
                val command = ConcatDemuxer(StorageDir.resultFile(), StorageDir.CollageParts.dir)
                FfmpegJob(id, countCommands + command)
            }
        }
    }

    private fun createCutReversePlan(id: Long, project: Project): FfmpegJob {
        val types = mutableListOf(CommandType.Cut)
        val composite = project.cutComposite!!
        // Below 5000 the cut clip is reversed in one pass, otherwise it is split, reversed in
        // batches and concatenated; for example a total of 3000 gives Cut then Reverse, with frame
        // widths 0 and 1.
        if (composite.getTotalDuration() < 5000) {
            types.add(CommandType.Reverse)
        } else {
            types.add(CommandType.Segment)
            types.add(CommandType.BatchReverse)
            types.add(CommandType.ConcatSegment)
        }
        return buildCommands(id, project, types, withWidth = true)
    }

    private fun createStopMotionPlan(id: Long, project: Project): FfmpegJob {
        val types = mutableListOf(CommandType.StopMotion)
        return buildCommands(id, project, types, false)
    }

    private fun createReversePlan(id: Long, project: Project): FfmpegJob {
        // A null source composite counts as 0 and takes the one-pass reverse.
        val totalDuration = project.sourceComposite?.getTotalDuration() ?: 0L
        return if (totalDuration < 5000L) {
            createReverseOnlyPlan(id, project)
        } else {
            createSegmentPlan(id, project)
        }
    }

    private fun createSegmentPlan(id: Long, project: Project): FfmpegJob {
        val types = mutableListOf(CommandType.Segment)
        types.add(CommandType.BatchReverse)
        types.add(CommandType.ConcatSegment)
        return buildCommands(id, project, types, withWidth = true)
    }

    private fun createToolsPlan(id: Long, project: Project): FfmpegJob {
        val data = project.toolsData!!
        val types = mutableListOf<CommandType>()
        if (data.hasChanges()) {
            types.add(CommandType.Filters)
        }
        if (data.tracks.isNotEmpty()) {
            types.add(CommandType.Music)
        }
        // Mute is added only when mute is set and there is no music step: changes plus mute gives
        // Filters then Mute, while tracks plus mute gives no Mute step, and no changes, tracks or
        // mute leaves a job with no commands.
        if ((types.isEmpty() || types.size == 1 && data.hasChanges()) && data.mute) {
            types.add(CommandType.Mute)
        }
        return buildCommands(id, project, types, withWidth = false)
    }

    private fun createSpeedPlan(id: Long, project: Project): FfmpegJob {
        val speeds = project.speeds!!
        val types = mutableListOf<CommandType>()
        // Empty speeds give no step, so the job has no commands.
        if (speeds.isNotEmpty()) {
            types.add(CommandType.Speeds)
        }
        return buildCommands(id, project, types, withWidth = false)
    }

    /**
     * Unlike the chained plans, this and createMergePlan write to the editing path, not the result
     * file.
     */
    private fun createCutPlan(id: Long, project: Project): FfmpegJob {
        val command = TrimSegments(StorageDir.getEditingPath(), project.cutComposite!!)
        return FfmpegJob(id, listOf(command))
    }

    private fun createMergePlan(id: Long, project: Project): FfmpegJob {
        val command = MergeScaled(StorageDir.getEditingPath(), project.cutComposite!!)
        return FfmpegJob(id, listOf(command))
    }

    private fun createTemplatePlan(id: Long, project: Project): FfmpegJob {
        // Old template part files are deleted during planning, before the tasks are built, so
        // calling plan changes storage.
        StorageDir.TemplateParts.deleteFiles()
        val commands = VideoTemplateTasks.buildTemplateTasks(project.templateData!!)
        return FfmpegJob(id, commands)
    }

    private fun buildCommands(id: Long, project: Project, types: MutableList<CommandType>, withWidth: Boolean): FfmpegJob {
        var job = FfmpegJob(id, mutableListOf())
        // Input is the path of the composite's single URI; a null composite gives null input,
        // which any step reading input rejects through input!!.
        val uri = project.composite?.getSingleUri()
        return processCommands(project, uri?.path, types, job, if (withWidth) 0 else null)
    }

    // Consumes the types one by one; each command reads the previous output,
    // and only the last one writes to the result file.
    private fun processCommands(
        project: Project,
        input: String?,
        types: MutableList<CommandType>,
        job: FfmpegJob,
        width: Int?
    ): FfmpegJob {
        if (types.isEmpty()) return job
        // With types [Cut, Reverse], Cut writes the editing path and Reverse, as the last type
        // left, writes the result file.
        val output = if (types.size == 1) StorageDir.resultFile() else StorageDir.getEditingPath()
        val commands = job.builders
        // removeAt shrinks the list passed in by the caller, and the recursion ends once it is
        // empty.
        val command = when (types.removeAt(0)) {
            CommandType.Cut -> TrimSegments(output, project.cutComposite!!)
            CommandType.Speeds -> SpeedExport(input!!, output, project.speeds!!, Quality.HIGH)
            CommandType.Filters -> FiltersTask(input!!, output, project.toolsData!!)
            CommandType.Music -> MusicExport(input!!, output, project.toolsData!!.tracks)
            // Segment, BatchReverse, Cut and StopMotion take no input path, yet the next step
            // still receives the output path assigned to this step as its input.
            CommandType.Segment -> SegmentCommand(input!!, 4)
            CommandType.BatchReverse -> BatchReverseExport()
            CommandType.ConcatSegment -> {
                val concatFolder = StorageDir.Reverse.dir
                ConcatFolder(input!!, output, concatFolder)
            }
            CommandType.CollagePart -> CollageCommandProvider(project)
            CommandType.Reverse -> ReverseExport(input!!, output)
            CommandType.StopMotion -> StopMotionCommand(output)
            CommandType.Merge -> MergeScaled(output, project.cutComposite!!)
            CommandType.Mute -> MuteExport(input!!, output)
            else -> null
        }
        // Only plans built withWidth number their commands: frameWidth counts 0, 1, 2 per step and
        // audio is enabled on each.
        if (width != null && command != null) {
            command.audioEnabled = true
            command.frameWidth = width
        }
        // The width advances even when a type maps to no command, and a null command leaves the
        // job unchanged.
        return processCommands(
            project,
            output,
            types,
            if (command != null) FfmpegJob(job.id, commands + command) else job,
            if (width != null) width + 1 else null
        )
    }

    /**
     * Any processing value not listed throws IllegalArgumentException.
     */
    fun plan(id: Long, project: Project) = when (project.processing) {
        Project.Processing.VideoTemplates -> createTemplatePlan(id, project)
        Project.Processing.Speed -> createSpeedPlan(id, project)
        Project.Processing.Reverse -> createReversePlan(id, project)
        Project.Processing.CutReverse -> createCutReversePlan(id, project)
        Project.Processing.StopMotion -> createStopMotionPlan(id, project)
        Project.Processing.Cut -> createCutPlan(id, project)
        Project.Processing.Merge -> createMergePlan(id, project)
        Project.Processing.Tools -> createToolsPlan(id, project)
        Project.Processing.VideoCollage -> createCollagePlan(id, project)
        else -> throw IllegalArgumentException("This processing \"${project.processing}\" and type \"${project.action}\" is not implemented yet")
    }
}

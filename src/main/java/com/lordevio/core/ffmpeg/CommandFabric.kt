/*
 * Turns a Project into a StackCommand, an ordered list of command builders tied to one id.
 * createCommand picks a recipe from project.processing. Cut, Merge and Collage build their single
 * builder directly; the other recipes collect a list of Command.Type values and pass it to
 * createCommandStack. That function works through the list from front to back, feeding each step's
 * output path in as the next step's input, so steps chain through temporary files and only the
 * last step writes the result file. Any processing kind not handled here throws
 * IllegalArgumentException.
 */
package com.lordevio.core.ffmpeg

import com.lordevio.core.ffmpeg.builder.CollageCommandBuilder
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.ConcatSegmentBuilder
import com.lordevio.core.ffmpeg.builder.CutCommandBuilder
import com.lordevio.core.ffmpeg.builder.FilterCommandBuilder
import com.lordevio.core.ffmpeg.builder.MergeCommandBuilder
import com.lordevio.core.ffmpeg.builder.MultiSpeedCommandBuilder
import com.lordevio.core.ffmpeg.builder.MusicCommandBuilder
import com.lordevio.core.ffmpeg.builder.MuteCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseBatchCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseCommandBuilder
import com.lordevio.core.ffmpeg.builder.SegmentCommandBuilder
import com.lordevio.core.ffmpeg.builder.StopMotionCommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.core.storage.Directory
import com.lordevio.ui.router.Project

object CommandFabric {

    /**
     * Threshold for choosing the reverse strategy: a duration below 5000 uses one Reverse step,
     * and anything else uses the segment, batch-reverse and concat chain.
     */
    private const val DURATION_SHORT_VIDEO = 5 * 1000
    /**
     * Passed to SegmentCommandBuilder as the segment length for the long reverse chain.
     */
    private const val DURATION_SEGMENT_VIDEO = 4

    fun createCommand(id: Long, project: Project): StackCommand = when (project.processing) {
        Project.Processing.Tools -> createTools(id, project)
        Project.Processing.StopMotion -> createStopMotion(id, project)
        Project.Processing.Speed -> createSpeed(id, project)
        Project.Processing.Reverse -> createReverse(id, project)
        Project.Processing.CutReverse -> createCutReverse(id, project)
        Project.Processing.Cut -> createCut(id, project)
        Project.Processing.Merge -> createMerge(id, project)
        Project.Processing.Collage -> createCollage(id, project)
        else -> throw IllegalArgumentException("This processing \"${project.processing}\" and type \"${project.type}\" is not implemented yet")
    }

    /**
     * Entry point for the recursion: it seeds an empty stack and uses the current source's single
     * URI path as the first input; when hasIndex is set, progress indexes start at 0.
     */
    private fun createCommandStack(
            id: Long,
            project: Project,
            types: ArrayList<Command.Type>,
            hasIndex: Boolean = false
    ): StackCommand {
        val command = StackCommand(id, ArrayList<CommandBuilder>())
        // If the project has no current source, input is null, and the first step that reads input
        // fails at its input!! call, so those step types require a source.
        return createCommandStack(
                project = project,
                input = project.currentSource()?.singleUri()?.path,
                types = types,
                stack = command,
                indexProgress = if (hasIndex) 0 else null
        )
    }

    private tailrec fun createCommandStack(
            project: Project,
            input: String?,
            types: ArrayList<Command.Type>,
            stack: StackCommand,
            indexProgress: Int?
    ): StackCommand {
        // This is the base case, and an empty list returns the stack unchanged; for example,
        // createSpeed with empty speeds yields a StackCommand with no builders.
        if (types.isEmpty()) return stack
        // Only the last remaining step writes the result file. For example, with [Filters, Music],
        // Filters writes a temp file, and Music reads it and writes the result.
        val output = if (types.size == 1) Directory.resultFile() else Directory.tempFile()
        val builders = stack.builders
        // removeAt(0) consumes the caller's list in place, so the list is empty once the recursion
        // finishes.
        val builder = when (types.removeAt(0)) {
            // Each !! requires the project to carry the processing data for that step type; a
            // missing field throws here.
            Command.Type.Filters -> FilterCommandBuilder(input!!, output, project.toolsProcessing!!)
            Command.Type.Music -> MusicCommandBuilder(input!!, output, project.toolsProcessing!!.tracks)
            // Merge, Cut and StopMotion take no input path. Segment and BatchReverse take no
            // output, but the output path computed above still becomes the next step's input.
            Command.Type.Merge -> MergeCommandBuilder(output, project.cutProcessing!!)
            Command.Type.Cut -> CutCommandBuilder(output, project.cutProcessing!!)
            Command.Type.Reverse -> ReverseCommandBuilder(input!!, output)
            Command.Type.Speeds -> MultiSpeedCommandBuilder(input!!, output, project.speedProcessing!!, Quality.HIGH)
            Command.Type.StopMotion -> StopMotionCommandBuilder(output)
            Command.Type.Mute -> MuteCommandBuilder(input!!, output)
            Command.Type.Segment -> SegmentCommandBuilder(input!!, DURATION_SEGMENT_VIDEO)
            Command.Type.ConcatSegment -> ConcatSegmentBuilder(input!!, output, Directory.Reverse.dir())
            Command.Type.BatchReverse -> ReverseBatchCommandBuilder()
            else -> null
        }?.also {
            // With indexing on, builders get consecutive indexes; for longReverse, Segment gets 0,
            // BatchReverse gets 1 and ConcatSegment gets 2.
            if (indexProgress != null) {
                it.hasIndex = true
                it.index = indexProgress
            }
        }

        // plus() returns a new list, so each step builds a new StackCommand with the same id. When
        // no builder matched, the previous stack is kept, but the index still advances below.
        val currentCommand = builder?.let { StackCommand(stack.id, builders.plus(it)) }
                ?: stack
        return createCommandStack(project, output, types, currentCommand, indexProgress?.plus(1))
    }

    /**
     * Unlike the stacked recipes, this recipe writes its single step to a temp file rather than to
     * the result file.
     */
    private fun createCut(id: Long, project: Project): StackCommand {
        val output = Directory.tempFile()
        val builders = listOf(CutCommandBuilder(output, project.cutProcessing!!))
        return StackCommand(id, builders)
    }

    private fun createMerge(id: Long, project: Project): StackCommand {
        val output = Directory.tempFile()
        val builders = listOf(MergeCommandBuilder(output, project.cutProcessing!!))
        return StackCommand(id, builders)
    }

    private fun createCollage(id: Long, project: Project): StackCommand {
        val collage = project.collageProcessing!!
        // An image collage writes to a public image file; a video collage writes to a temp file.
        val output = if (collage.isImage) Directory.Public.imageFile().path else Directory.tempFile()
        val builders = listOf(CollageCommandBuilder(output, collage))
        return StackCommand(id, builders)
    }

    private fun createTools(id: Long, project: Project): StackCommand {
        val tools = project.toolsProcessing!!
        val types = ArrayList<Command.Type>()

        if (tools.hasGlFilters()) types.add(Command.Type.Filters)
        if (tools.tracks.isNotEmpty()) types.add(Command.Type.Music)
        // Mute is added only when it is the sole step or follows Filters alone. For example, mute
        // with filters gives [Filters, Mute], mute alone gives [Mute], and mute with tracks gives
        // [Music] with no Mute step.
        if ((types.isEmpty() || (types.size == 1 && tools.hasGlFilters())) && tools.mute) types.add(Command.Type.Mute)

        return createCommandStack(id, project, types)
    }

    private fun createSpeed(id: Long, project: Project): StackCommand {
        val speeds = project.speedProcessing!!
        val types = ArrayList<Command.Type>()

        if (!speeds.isEmpty()) types.add(Command.Type.Speeds)

        return createCommandStack(id, project, types)
    }

    private fun createStopMotion(id: Long, project: Project): StackCommand {
        val types = ArrayList<Command.Type>()

        types.add(Command.Type.StopMotion)

        return createCommandStack(id, project, types)
    }

    private fun shortReverse(id: Long, project: Project): StackCommand {
        val types = ArrayList<Command.Type>()

        types.add(Command.Type.Reverse)

        return createCommandStack(id, project, types)
    }

    private fun longReverse(id: Long, project: Project): StackCommand {
        val types = ArrayList<Command.Type>().apply {
            add(Command.Type.Segment)
            add(Command.Type.BatchReverse)
            add(Command.Type.ConcatSegment)
        }

        return createCommandStack(id, project, types, true)
    }

    /**
     * A project with no sources counts as duration 0, so it takes the short reverse path.
     */
    private fun createReverse(id: Long, project: Project): StackCommand = when {
        (project.sources?.duration() ?: 0L) < DURATION_SHORT_VIDEO -> shortReverse(id, project)
        else -> longReverse(id, project)
    }

    /**
     * Cut runs first and its output feeds the reverse. The strategy is chosen from the cut's
     * duration, not the source's, and indexing is enabled.
     */
    private fun createCutReverse(id: Long, project: Project): StackCommand {
        val types = ArrayList<Command.Type>()
        types.add(Command.Type.Cut)
        val cut = project.cutProcessing!!

        when {
            cut.duration() < DURATION_SHORT_VIDEO -> types.add(Command.Type.Reverse)
            else -> {
                types.add(Command.Type.Segment)
                types.add(Command.Type.BatchReverse)
                types.add(Command.Type.ConcatSegment)
            }
        }

        return createCommandStack(id, project, types, true)
    }
}

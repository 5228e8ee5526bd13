/*
 * Tracks one job's ffmpeg commands and turns builders into command entities one at a time, as the
 * caller asks for them. The commands list grows in step with builders, so its size is the index of
 * the next builder to build. A CommandProvider builder that has its own commands is replaced in
 * the builder list by those commands before anything is built. Status and progress updates find
 * the stored entity by id, and getProgress turns that entity into a step number and a percentage.
 */
package app.job

import app.ffmpeg.commands.CommandProvider
import app.ffmpeg.commands.FfmpegCommand2
import com.lordevio.core.ffmpeg.entity.CommandStatus
import com.lordevio.core.ffmpeg.entity.FfmpegCommand

class FfmpegJob(
    val id: Long,
    builders: List<FfmpegCommand2>,
) {
    var builders: List<FfmpegCommand2> = builders
        private set

    val commandCount = builders.size

    /**
     * The first builder is built here, during construction, so the first nextCommand call starts
     * at builder index 1.
     */
    var commands: List<FfmpegCommand> = if (builders.isNotEmpty()) {
        listOf(builders[0].buildEntity())
    } else {
        emptyList()
    }
        private set

    private fun findCommand(command: FfmpegCommand): FfmpegCommand? {
        return commands.firstOrNull { it.id == command.id }
    }

    /**
     * An empty job counts as finished, because both sizes are 0 and all on an empty list is true.
     */
    fun isFinished(): Boolean {
        return commands.size == builders.size &&
            commands.all { it.status == CommandStatus.Success }
    }

    fun nextCommand(): FfmpegCommand? {
        val size = commands.size
        return if (size < builders.size) {
            val nextCommand = builders[size]
            if (nextCommand is CommandProvider) {
                val providerCommands = nextCommand.commands
                if (providerCommands.isEmpty()) {
                    val providerEntity = nextCommand.buildEntity()
                    commands += providerEntity
                    providerEntity
                } else {
                    // Example: builders [A, P, C], with one command built and P providing [x, y],
                    // become [A, x, y, C], and x is built and returned.
                    builders = builders.subList(0, size) +
                        providerCommands +
                        if (size + 1 < builders.size) {
                            builders.subList(size + 1, builders.size)
                        } else {
                            emptyList()
                        }
                    val nextCommand2 = providerCommands[0].buildEntity()
                    commands += nextCommand2
                    nextCommand2
                }
            } else {
                val nextCommand2 = nextCommand.buildEntity()
                commands += nextCommand2
                nextCommand2
            }
        } else {
            null
        }
    }

    fun markError(command: FfmpegCommand) {
        findCommand(command)?.apply {
            status = CommandStatus.Error
        }
    }

    fun setProgress(command: FfmpegCommand, progress: Int) {
        findCommand(command)?.apply {
            this.progress = progress
        }
    }

    fun markProcessing(command: FfmpegCommand) {
        findCommand(command)?.apply {
            status = CommandStatus.Processing
        }
    }

    fun markSuccess(command: FfmpegCommand) {
        findCommand(command)?.apply {
            status = CommandStatus.Success
        }
    }

    /**
     * Returns [0, 0] when nothing has been built, and null when no stored command has the given
     * id.
     */
    fun getProgress(command: FfmpegCommand): Array<Int>? {
        if (commands.isEmpty()) return arrayOf(0, 0)
        val entity = findCommand(command)
        return entity?.run {
            if (isMultiPart) {
                if (partCount > 0) {
                    // Example: partCount 3, partProgress 1 and progress 50 give (1/4 + 0.5 × 1/4)
                    // × 100 = 37.5, which is returned as 37.
                    val currentLevel =
                        (partProgress / (partCount.toFloat() + 1f) + progress / 100f * (1f / (partCount + 1f))) * 100f
                    arrayOf(partIndex + 1, currentLevel.toInt())
                } else {
                    arrayOf(partIndex + 1, progress)
                }
            } else {
                arrayOf(commands.indexOf(entity) + 1, progress)
            }
        }
    }
}

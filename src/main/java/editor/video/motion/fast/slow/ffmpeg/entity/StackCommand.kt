/*
 * Runs a list of command builders one step at a time, building each Command only when next() asks
 * for it, and tracks each built command's status and progress. The callbacks onStart, onSuccess,
 * onError and onProgress look commands up by id and update them. next() builds the following one,
 * expanding batch builders into their parts in place.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import editor.video.motion.fast.slow.ffmpeg.builder.CommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.ReverseBatchCommandBuilder

class StackCommand(val id: Long, builders: List<CommandBuilder>) {

    var builders: List<CommandBuilder> = builders
    /**
     * The first builder is built eagerly, so the first call to next() builds the second.
     */
    var commands: List<Command> = if (builders.isNotEmpty()) listOf(builders[0].build()) else listOf()
    /**
     * size keeps the builder count from construction, while count() reflects the list after any
     * batch expansion.
     */
    val size = builders.size

    fun isSuccess(): Boolean {
        // Reports success only once every builder has a command and none of them has a non-Success
        // status. An empty stack counts as successful.
        val isBuilderSuccess = commands.size == builders.size
        val emptyCommand = commands.find { it.status != Status.Success }
        return isBuilderSuccess && emptyCommand == null
    }

    fun onStart(command: Command) {
        find(command)?.status = Status.Processing
    }

    operator fun next(): Command? {
        if (commands.size < builders.size) {
            val builder = builders[commands.size]
            val index = commands.size
            // A batch builder with no parts is built as itself; otherwise it is spliced out for
            // its parts, and the first part is built.
            return if (builder.type == Command.Type.Batch) {
                val batch = (builder as ReverseBatchCommandBuilder).buildBatch()
                if (batch.isEmpty()) {
                    builder.build().also { commands += it }
                } else {
                    // Replace the batch builder in place with the builders it expands to
                    builders = builders.subList(0, index) + batch + if (index + 1 < builders.size) {
                        builders.subList(index + 1, builders.size)
                    } else {
                        listOf()
                    }
                    batch[0].build().also { commands += it }
                }
            } else builder.build().also { commands += it }
        }
        return null
    }

    fun onSuccess(command: Command) {
        find(command)?.status = Status.Success
    }

    fun onError(command: Command) {
        find(command)?.status = Status.Error
    }

    fun onProgress(command: Command, progress: Int) {
        find(command)?.progress = progress
    }

    fun progress(command: Command): Array<Int>? {
        if (commands.isEmpty()) return arrayOf(0, 0)
        find(command)?.let { currentCommand ->
            return if (currentCommand.hasIndex) {
                if (currentCommand.maxSubIndex > 0) {
                    // Example: subIndex 1, maxSubIndex 3 and progress 50 give 1/4 + 0.5/4 = 0.375,
                    // which is reported as 37.
                    val value = currentCommand.subIndex.toFloat() / (currentCommand.maxSubIndex.toFloat() + 1) +
                            currentCommand.progress / 100f * (1 / (currentCommand.maxSubIndex.toFloat() + 1))
                    arrayOf(currentCommand.index + 1, (value * 100).toInt())
                } else {
                    arrayOf(currentCommand.index + 1, currentCommand.progress)
                }
            } else {
                // Without an index, the step number is the command's 1-based position in commands.
                // A command that is not found yields null.
                arrayOf(commands.indexOf(currentCommand) + 1, currentCommand.progress)
            }
        }
        return null
    }

    fun count() = builders.size

    private fun find(command: Command) = commands.find { it.id == command.id }

}

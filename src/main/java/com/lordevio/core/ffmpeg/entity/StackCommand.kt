/*
 * Runs a chain of command builders one at a time, building each Command only when it is reached.
 * The first command is built at construction and each next() call builds the following one. A
 * BatchReverse builder is replaced in place by the batch builders it returns. Status and progress
 * callbacks update the built command with the same id.
 */
package com.lordevio.core.ffmpeg.entity

import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseBatchCommandBuilder

class StackCommand(
        val id: Long,
        var builders: List<CommandBuilder>
) {


    /**
     * Set once at construction, so unlike count() it does not grow when a batch builder expands.
     */
    val size = builders.size

    var commands: List<Command> = if (builders.isNotEmpty()) listOf(builders[0].build()) else emptyList()


    fun isSuccess(): Boolean {
        // True only when every builder has a built command and each one ended in Success.
        return commands.size == builders.size &&
                commands.firstOrNull { it.status != Status.Success } == null
    }

    fun onStart(command: Command) {
        find(command)?.status = Status.Processing
    }

    fun next(): Command? {
        if (commands.size < builders.size) {
            val builder = builders[commands.size]
            var idx = commands.size
            // For example, builders [A, R, B], where R yields batches [r1, r2], become [A, r1, r2,
            // B], and r1's command is returned; if R yields no batches, R itself is built.
            return if (builder.type == Command.Type.BatchReverse) {
                val batches = (builder as ReverseBatchCommandBuilder).buildBatch()
                if (batches.isEmpty()) {
                    val command = builder.build()
                    commands += command
                    command
                } else {
                    val builders = builders.subList(0, idx)
                    idx++
                    val otherBuilders = if (idx < this@StackCommand.builders.size) this@StackCommand.builders.subList(idx, this@StackCommand.builders.size) else emptyList()
                    this@StackCommand.builders = builders + batches + otherBuilders
                    val firstCommand = batches[0].build()
                    commands += firstCommand
                    firstCommand
                }
            } else {
                val command = builder.build()
                commands += command
                command
            }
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
        // Returns step 0 at 0 percent when nothing is built yet, and null when the command is not
        // found.
        if (commands.isEmpty()) return arrayOf(0, 0)
        val c = find(command)
        return if (c != null) {
            if (c.hasIndex) {
                // Spreads a sub-step's progress over its share: subIndex 1, maxSubIndex 3 and
                // progress 50 give (1/4 + 0.5 * 1/4) * 100 = 37.5, reported as 37.
                if (c.maxSubIndex > 0) arrayOf(c.index + 1, ((c.subIndex.toFloat() / (c.maxSubIndex.toFloat() + 1f) + (c.progress / 100f) * (1f / (c.maxSubIndex.toFloat() + 1f))) * 100f).toInt())
                else arrayOf(c.index + 1, c.progress)
            } else arrayOf(commands.indexOf(c) + 1, c.progress)
        } else null
    }

    fun count() = builders.size

    private fun find(command: Command) = commands.find { it.id == command.id }
}

/*
 * Runs a project's processing as a StackCommand built by CommandFabric, executing its commands one
 * at a time through CommandExecutor and reporting through CommandBroadcastReceiver. Each success
 * advances the stack with next() until stack.isSuccess; the handler then cleans up and broadcasts
 * the last command's output. Errors and interruptions drop the stack and delete temp files and the
 * failed output, and errors also broadcast the error. The exception is a failing watermark-only
 * filter, which is replaced by copying input to output and treated as a success. As a singleton,
 * the handler holds at most one stack.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context

import com.crashlytics.android.Crashlytics
import com.lordevio.core.extensions.deleteFile
import com.lordevio.core.ffmpeg.CommandFabric
import com.lordevio.core.ffmpeg.builder.FilterCommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ErrorType
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.core.filter.multi.FilterRange
import com.lordevio.core.filter.multi.FilterRangeGroup
import com.lordevio.core.filter.overlay.GlWatermarkFilter
import com.lordevio.core.storage.Directory
import com.lordevio.core.utils.CopyUtils
import com.lordevio.ui.App
import com.lordevio.ui.router.Project

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommandHandler @Inject constructor(
        private val context: Context,
        private val executor: CommandExecutor
) {

    /**
     * Non-null while a stack runs and reset on stack success, error or interruption; its id keeps
     * a repeated request from restarting the same job.
     */
    private var stackCommand: StackCommand? = null

    fun executeCommand(id: Long, project: Project) {
        // A repeated call with the running id is ignored, while any other id first kills the
        // current work.
        if (stackCommand?.id != id) {
            stop()
            stackCommand = CommandFabric.createCommand(id, project)
            startExecute(id, project)
        }
    }

    fun kill() {
        executor.kill()
    }

    private fun startExecute(id: Long, project: Project) {
        val stack = stackCommand
        val command = stack
                ?.commands
                ?.firstOrNull()

        if (stack == null) CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.messageRes)

        // A null or empty stack ends with an unknown-error broadcast and a logged exception.
        if (stack != null && command != null) execute(project, stack, command)
        else {
            Crashlytics.logException(IllegalStateException("nothing execute"))
            CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.messageRes)
        }
    }

    private fun execute(project: Project, stack: StackCommand, command: Command) {
        // A new listener is made for each command; it captures project and stack so onSuccess can
        // chain the next command by calling execute again.
        executor.execute(command, object : Executor.Listener {
            override fun onStart(command: Command) {
                stack.onStart(command)
            }

            override fun onSuccess(command: Command) {
                stack.onSuccess(command)
                // The Reverse directory contents are cleared after each ConcatSegment success.
                cleanAfterSuccessCommand(command)
                if (stack.isSuccess) {
                    cleanAfterSuccessStack()
                    // The last command's output is taken as the result of the whole stack.
                    CommandBroadcastReceiver.broadcastSuccess(context, stack.id, command.output)
                } else {
                    // If next() returns null while the stack is not yet successful, nothing
                    // further runs and nothing is broadcast.
                    stack
                            .next()
                            ?.let { execute(project, stack, it) }
                }
            }

            override fun onError(command: Command, throwable: Throwable, errorType: ErrorType) {
                stack.onError(command)
                cleanAfterError(command)
                // Failure bookkeeping happens only on errors; onInterrupted skips it.
                App.preferences().onProcessingFail()
                App.pushes().cleanStart()
                Crashlytics.logException(throwable)

                // A failed watermark-only filter falls back to copying the input unchanged
                if (command.type == Command.Type.Filters) {
                    // Requires Filters commands to have a FilterCommandBuilder parent, or this
                    // cast throws.
                    val filter = (command.parent as FilterCommandBuilder).filter
                    // Watermark-only means either a bare watermark filter or a range group with
                    // exactly one range whose filter is a watermark; a group of two ranges does
                    // not qualify.
                    val isWatermark =
                            filter is GlWatermarkFilter ||
                                    (
                                            filter is FilterRangeGroup &&
                                                    filter.filters.size == 1 &&
                                                    (filter.filters[0] as FilterRange).filter is GlWatermarkFilter
                                            )

                    // The copy runs only for watermark-only filters with both paths set, and its
                    // result decides the fallback.
                    val outputExist =
                            isWatermark &&
                                    command.input != null &&
                                    command.output != null &&
                                    CopyUtils.copy(command.input, command.output)

                    if (isWatermark && outputExist) {
                        // Continues through the normal success path, so the stack advances or
                        // broadcasts success; the copy recreates the output that cleanAfterError
                        // deleted.
                        onSuccess(command)
                        return
                    }
                }

                // Reached for every non-filter error, for filters that are not watermark-only, and
                // when the copy fails.
                CommandBroadcastReceiver.broadcastError(context, stack.id, errorType.messageRes)
            }

            override fun onProgress(command: Command, progress: Int) {
                stack.onProgress(command, progress)
                // stack.progress yields a pair of part number and that part's progress, or null to
                // skip the broadcast; the part count sent is stack.size.
                stack.progress(command)?.let { (num, progressPart) ->
                    CommandBroadcastReceiver.broadcastProgress(
                            context,
                            stack.id,
                            progressPart,
                            num,
                            stack.size
                    )
                }
            }

            override fun onInterrupted(command: Command) {
                // Cleans up like an error but sends no broadcast.
                stack.onError(command)
                cleanAfterError(command)
            }
        })
    }

    private fun stop() {
        executor.kill()
    }

    private fun cleanAfterSuccessCommand(command: Command) {
        if (command.type == Command.Type.ConcatSegment) {
            Directory.Reverse.deleteFilesInside()
        }
    }

    private fun cleanAfterSuccessStack() {
        // Success keeps the final output and removes only utility files and those targeted by
        // cleanOnlyAfterFiles.
        Directory.cleanUtilityFiles()
        Directory.cleanOnlyAfterFiles()
        stackCommand = null

        App.bitmapStorage().release()
    }

    private fun cleanAfterError(command: Command) {
        // Unlike success cleanup, this removes all temp files plus the partial output of the
        // failed command.
        stackCommand = null
        Directory.cleanTempFiles()
        command.output?.let { File(it).deleteFile() }

        App.bitmapStorage().release()
    }
}

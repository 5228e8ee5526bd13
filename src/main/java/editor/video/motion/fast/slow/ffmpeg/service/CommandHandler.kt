/*
 * Drives a multi-step edit. It turns an id and EditingData into a StackCommand through
 * CommandFabric, runs its commands one after another on CommandExecutor, and reports progress,
 * success or failure through CommandBroadcastReceiver. The singleton holds the current
 * stackCommand, which blocks a repeat start for the same id and is cleared when the stack finishes
 * or any step fails. Each successful step deletes its input and starts stack.next(); the final
 * output is broadcast only once stack.isSuccess holds.
 */
package editor.video.motion.fast.slow.ffmpeg.service

import android.content.Context
import android.util.Log

import com.crashlytics.android.Crashlytics

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.CommandFabric
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.ErrorType
import editor.video.motion.fast.slow.ffmpeg.entity.StackCommand
import editor.video.motion.fast.slow.view.router.EditingData

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommandHandler @Inject constructor(
        private val context: Context,
        private val executor: CommandExecutor
) {
    private val TAG = javaClass.simpleName
    /**
     * The stack in progress; null when idle, after a finished stack, or after any error.
     */
    private var stackCommand: StackCommand? = null

    fun executeCommand(id: Long, editingData: EditingData) {
        Log.e(TAG, "$this, id: $id, ${stackCommand?.id}")
        // A repeat request for the running id is ignored, so the same job is not restarted.
        if (stackCommand?.id == id) {
            return
        }
        stackCommand = CommandFabric.createCommand(id, editingData)
        // Copied to a local val so the null checks below can smart-cast, which a mutable property
        // does not allow.
        val stackCommand = stackCommand

        // Any earlier process is killed, and the split and reverse directories are recreated empty
        // before the first step.
        stop()
        cleanFiles()
        val firstCommand = stackCommand?.commands?.firstOrNull()
        if (stackCommand != null && firstCommand != null) {
            prepareResources()
            execute(stackCommand, firstCommand)
        } else {
            // A stack that is missing or has no commands reaches the caller as an unknown error.
            CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.messageRes)
        }
    }

    private fun execute(stack: StackCommand, command: Command) {
        // An empty cmd is treated as a failed step: an error is broadcast and cleanup runs without
        // calling the executor.
        if (command.cmd.isEmpty()) {
            CommandBroadcastReceiver.broadcastError(context, stack.id, ErrorType.UNKNOWN.messageRes)
            cleanAfterError(command)
            return
        }
        // Frame steps need the frames directory and the copied frame resources before they run.
        prepareFiles(command)
        executor.execute(command, object : CommandExecutor.CommandExecutorListener {
            override fun onStart(command: Command) {
                stack.onStart(command)
            }

            override fun onSuccess(command: Command) {
                stack.onSuccess(command)
                cleanAfterSuccessCommand(command)
                // Only a fully successful stack broadcasts success, with this last step's output.
                // Otherwise the next command starts from inside this callback, and if next()
                // returns null nothing more is sent.
                if (stack.isSuccess) {
                    cleanAfterSuccessStack()
                    CommandBroadcastReceiver.broadcastSuccess(context, stack.id, command.output)
                } else {
                    val next = stack.next()
                    if (next != null) {
                        execute(stack, next)
                    }
                }
            }

            override fun onError(command: Command, error: Throwable, errorType: ErrorType) {
                stack.onError(command)
                cleanAfterError(command)

                // Besides the error broadcast, every failed step also notifies the rate preference
                // and the push manager.
                App.appComponent.ratePreference().criticalFail()
                App.appComponent.pushManager().cleanStart()

                Crashlytics.logException(error)
                CommandBroadcastReceiver.broadcastError(context, stack.id, errorType.messageRes)
            }

            override fun onProgress(command: Command, progress: Int) {
                stack.onProgress(command, progress)
                stack.progress(command)?.let {
                    // Index 1 of the pair is sent as the progress value and index 0 as the part
                    // number, with stack.size as the part count. For example, [2, 40] on a 3-step
                    // stack broadcasts progress 40, part 2 of 3.
                    CommandBroadcastReceiver.broadcastProgress(context, stack.id, it[1], it[0], stack.size)
                }
            }
        })
    }

    private fun prepareFiles(command: Command) {
        if (command.type == Command.Type.Frame) {
            FileUtils.mkdir(FileUtils.DIRECTORY_FRAMES)
            FileUtils.copyFrames(context.resources)
        }
    }

    private fun cleanFiles() {
        // Deleted and then recreated, so each run starts with empty split and reverse directories.
        FileUtils.deleteDir(File(FileUtils.DIRECTORY_SPLIT))
        FileUtils.deleteDir(File(FileUtils.DIRECTORY_REVERSE))
        FileUtils.mkdir(FileUtils.DIRECTORY_SPLIT)
        FileUtils.mkdir(FileUtils.DIRECTORY_REVERSE)
    }

    private fun prepareResources() {
        // Runs once per stack, before its first step, and copies the watermark from resources.
        FileUtils.mkdir("")
        FileUtils.copyWatermark(context.resources)
    }

    private fun stop() = executor.kill()

    private fun cleanAfterSuccessCommand(command: Command) {
        cleanInput(command)
        // After a ConcatSegment step the reverse directory is deleted; cleanFiles recreates it
        // when the stack ends or the next one starts.
        if (command.type == Command.Type.ConcatSegment) {
            FileUtils.deleteDir(File(FileUtils.DIRECTORY_REVERSE))
        }
    }

    private fun cleanAfterSuccessStack() {
        cleanFiles()
        stackCommand = null
    }

    /**
     * An error wipes the whole root directory and the step's output, not only the temporary
     * directories. It also clears stackCommand, so the same id can be started again.
     */
    private fun cleanAfterError(command: Command) {
        cleanInput(command)
        stackCommand = null

        val rootFiles = File(FileUtils.getDirRoot())
        FileUtils.deleteDir(rootFiles)
        command.output?.let { FileUtils.deleteFile(it) }
    }

    /**
     * Called after every step, whether it succeeded or failed; a null input is skipped.
     */
    private fun cleanInput(command: Command) = command.input?.let {
        FileUtils.deleteFileIfInRoot(it)
    }
}

/*
 * Drives a planned FfmpegJob through the CommandDispatcher one command at a time. startProject
 * plans the job and dispatches its first command; the ExecutionListener passed with each command
 * updates the job's state and dispatches the next command when one finishes. currentSession holds
 * the running job and is cleared on success, on stop or on a failure with no fallback. While
 * currentSession holds a job with the same id, startProject is ignored.
 */
package export

import android.content.Context
import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.core.ffmpeg.entity.FfmpegCommand
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.core.ffmpeg.service.CommandBroadcastReceiver
import com.lordevio.ui.App
import com.lordevio.ui.router.Project
import com.google.firebase.crashlytics.FirebaseCrashlytics
import filters.TimedFilterChain
import app.job.FfmpegJob
import app.logging2.FileLogger
import app.overlay.WatermarkOverlay
import app.processing.ProcessingPlanner
import app.storage.FileUtils
import app.storage.StorageDir
import app.ffmpeg.commands.FiltersTask
import app.util.deleteRecursively
import java.io.File

/**
 * Runs one planned job at a time and reports its outcome through CommandBroadcastReceiver broadcasts.
 */
class EditorCommandController(
    private val context: Context,
    private val executor: CommandDispatcher
) {
    //region Fields
    private var currentSession: FfmpegJob? = null
    //endregion

    //region FfmpegJob
    private fun execute(
        project: Project,
        job: FfmpegJob,
        command: FfmpegCommand
    ) {
        executor.dispatch(
            command = command,
            listener = ExecutionListener(job, project)
        )
    }

    /**
     * A missing job or a job without commands is reported as CommandErrors.UNKNOWN and recorded in
     * Crashlytics; otherwise only the first command is dispatched here, and the rest follow from
     * onCommandFinished.
     */
    private fun runCommands(id: Long, project: Project) {
        val job = currentSession
        val command = job?.commands?.firstOrNull()

        if (job == null) {
            CommandBroadcastReceiver.broadcastError(
                context, id,
                CommandErrors.UNKNOWN.titleRes
            )
        }

        if (job != null && command != null) {
            execute(project, job, command)
        } else {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("nothing execute"))
            CommandBroadcastReceiver.broadcastError(
                context, id,
                CommandErrors.UNKNOWN.titleRes
            )
        }
    }

    fun startProject(id: Long, input: Project?) {
        // A repeated call for the running id returns at once, and a null project does nothing;
        // otherwise any running executors are cancelled before the new plan replaces
        // currentSession.
        if (currentSession?.id == id) return
        input?.let { project ->
            releaseExecutor()
            currentSession = ProcessingPlanner.plan(id, project)
            runCommands(id, project)
        }
    }

    private fun finishCommand(
        command: FfmpegCommand
    ) {
        currentSession = null
        StorageDir.clearAll()
        command.output?.also { output -> File(output).deleteRecursively() }
        App.analytics.clear()
    }

    private fun reverseSegment(command: FfmpegCommand) {
        if (command.type == CommandType.ConcatSegment) {
            StorageDir.Reverse.newVideoFile()
        }
    }

    private fun releaseExecutor() {
        executor.release()
    }

    //endregion

    //region Editor
    private fun releaseEditor() {
        StorageDir.clearText()
        StorageDir.clearTempDirs()
        currentSession = null
        App.analytics.clear()
    }
    //endregion

    //region Listener
    private inner class ExecutionListener(
        private val job: FfmpegJob,
        private val project: Project
    ) : CommandCallback {
        /**
         * A stop marks the command as errored and ends the session, but it broadcasts nothing.
         */
        override fun onCommandStopped(command: FfmpegCommand) {
            job.markError(command)
            finishCommand(command)
        }

        override fun onCommandFinished(command: FfmpegCommand) {
            job.markSuccess(command)
            reverseSegment(command)

            // On the last command, the success broadcast carries that command's output as the
            // job's result. If the job is not finished but nextCommand returns null, nothing more
            // is dispatched or broadcast.
            if (job.isFinished()) {
                releaseEditor()
                App.preferenceStore.recordProcessingSuccess()
                CommandBroadcastReceiver.broadcastSuccess(context, job.id, command.output)
            } else {
                job.nextCommand()?.let { nextCommand ->
                    execute(project, job, nextCommand)
                }
            }
        }

        override fun onCommandFailed(
            command: FfmpegCommand,
            throwable: Throwable,
            errorType: CommandErrors
        ) {
            throwable.printStackTrace()
            job.markError(command)
            App.preferenceStore.recordProcessingFailure()
            App.pushManager.cleanStart()
            FirebaseCrashlytics.getInstance().recordException(throwable)

            FileLogger.logException(throwable)

            // A failed watermark-only pass falls back to copying the input unchanged
            if (command.type == CommandType.Filters) {
                val filter = (command.task as FiltersTask).getFilterChain()
                // The pass counts as watermark-only when the chain is a bare WatermarkOverlay, or
                // a TimedFilterChain holding exactly one filter that is a WatermarkOverlay. A
                // chain with the watermark plus any other filter fails normally.
                val isWatermark = when (filter) {
                    is WatermarkOverlay -> true
                    is TimedFilterChain -> filter.filters.size == 1 && filter.filters[0].filter is WatermarkOverlay
                    else -> false
                }

                if (isWatermark) {
                    // When input and output are set and copyFile succeeds, the command is handled
                    // as finished, so the job records success and the next command runs. A failed
                    // copy falls through to the error path.
                    if (command.input != null && command.output != null && FileUtils.copyFile(
                            command.input!!, command.output!!
                        )
                    ) {
                        onCommandFinished(command)
                        return
                    }
                }
            }

            // Only a failure with no fallback ends the job: the session and the storage dirs stay
            // until then, since the fallback copy and the later commands read from them.
            finishCommand(command)
            CommandBroadcastReceiver.broadcastError(context, job.id, errorType.titleRes)
        }

        override fun onCommandStarted(command: FfmpegCommand) {
            job.markProcessing(command)
        }

        override fun onCommandProgress(command: FfmpegCommand, progress: Int) {
            job.setProgress(command, progress)

            // Nothing is broadcast when getProgress returns null; otherwise its second and first
            // entries are sent together with the job's command count.
            job.getProgress(command)?.let { values ->
                CommandBroadcastReceiver.broadcastProgress(
                    context, job.id,
                    values[1], values[0], job.commandCount
                )
            }
        }
    }
    //endregion

    //region Controller
    fun stopExecution() {
        // Cancels both executors without clearing currentSession, so a later startProject with the
        // same id returns early.
        executor.release()
    }
    //endregion
}

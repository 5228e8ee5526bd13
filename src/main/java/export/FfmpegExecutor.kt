/*
 * Runs an FfmpegCommand and reports its life cycle to a CommandCallback. A collage command with no
 * video skips FFmpeg: its outline is written directly and success or failure is reported at once.
 * Other commands run through the mobile-ffmpeg asynchronous API. Each statistics update is logged
 * into a list and may yield a progress percent. The exit code then maps to stopped, failed or
 * finished. A failure carries a report built from that statistics list. The statistics callback is
 * set on the global Config, so each call to execute replaces the one set by the call before.
 */
package export

import android.content.Context
import android.util.Log
import app.ffmpeg.commands.CollageFilterCommand
import app.processing.CommandReporter
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Signal
import com.arthenica.mobileffmpeg.Statistics
import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.core.ffmpeg.entity.FfmpegCommand
import errors.AppException

class FfmpegExecutor(val context: Context) {
    /**
     * Time the last FFmpeg run started, used for the elapsed time logged on success.
     */
    var startTime = 0L
        private set
    /**
     * Kept so that cancel can target the running execution.
     */
    private var executionId = 0L
    private val tag = FfmpegExecutor::class.java.name

    // Frame number of the last statistics update, -1 before the first one
    var progress: Int = -1

    fun execute(command: FfmpegCommand, listener: CommandCallback) {
        val logCommandList = mutableListOf<String>()

        if (command.task is CollageFilterCommand) {
            val cmd = command.task as CollageFilterCommand
            if (cmd.data.hasNoVideo()) {
                // A non-null result counts as success; a null one fails with a plain exception.
                val bit = cmd.resolveOutline(command.output!!)
                if (bit != null) {
                    listener.onCommandFinished(command)
                } else {
                    Exception("Can't save").let {
                        listener.onCommandFailed(command, it, CommandErrors.fromException(it))
                    }
                }
                return
            }
        }
        // Reset so the first statistics update of a new run only records its frame and reports no
        // percent.
        progress = -1
        Config.enableStatisticsCallback { statistics: Statistics ->
            onStatistics(
                command = command,
                listener = listener,
                logCommandList = logCommandList,
                statistics = statistics
            )
        }
        Config.ignoreSignal(Signal.SIGXCPU)
        startTime = System.currentTimeMillis()
        executionId = FFmpeg.executeAsync(command.arguments) { executionId, returnCode ->
            onExecuteComplete(command, listener, logCommandList, executionId, returnCode)
        }
        Log.d(tag, "Started: ${CommandReporter.getFfmpegCommandMessage(command)}")
        listener.onCommandStarted(command)
    }

    private fun onExecuteComplete(
        command: FfmpegCommand,
        listener: CommandCallback,
        logCommandList: MutableList<String>,
        executionId: Long,
        returnCode: Int
    ) {
        // A cancel code means the run was stopped. Any other non-success code is a failure, with
        // its error type parsed from the collected statistics lines.
        if (returnCode != Config.RETURN_CODE_SUCCESS) {
            if (returnCode == Config.RETURN_CODE_CANCEL) {
                listener.onCommandStopped(command)
            } else {
                val report = CommandReporter.buildReport(context, command, logCommandList)
                listener.onCommandFailed(command, AppException(report), CommandReporter.parseCommandType(logCommandList))
            }
        } else {
            Log.e("speed increase",  "time: ${System.currentTimeMillis() - startTime}")
            Log.d(tag, "Success: ${CommandReporter.getFfmpegCommandMessage(command)}")
            listener.onCommandFinished(command)
        }
    }

    private fun onStatistics(
        command: FfmpegCommand,
        listener: CommandCallback,
        logCommandList: MutableList<String>,
        statistics: Statistics
    ) {
        val statisticMessage = "Progress: frame: ${statistics.videoFrameNumber}, time: ${statistics.time}"
        logCommandList.add(statisticMessage)
        // A percent is derived only once a frame is known, the frame count has not gone
        // backwards and the duration is known (0 when a clip's length can't be read). For
        // example, time 5000 with a duration of 10000 gives 50.
        if (progress != -1 && statistics.videoFrameNumber >= progress && command.duration > 0) {
            statistics.time
                .times(100)
                .div(command.duration)
                .toInt()
                .also { percent ->
                    if (percent != -1) {
                        listener.onCommandProgress(command, percent)
                    }

                }
        }
        progress = statistics.videoFrameNumber
    }

    /**
     * The id is cleared after cancelling.
     */
    fun cancel() {
        FFmpeg.cancel(executionId)
        executionId = 0L
    }
}

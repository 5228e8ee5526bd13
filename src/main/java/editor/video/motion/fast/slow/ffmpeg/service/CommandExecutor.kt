/*
 * Runs one Command through the ffmpeg wrapper and turns its callbacks into CommandExecutorListener
 * events. execute first loads the binary lazily through init, then starts the command with a
 * response handler. Progress lines that ProgressParser understands become progress values. The
 * other lines are collected so that, on failure, they build the exception text and choose the
 * ErrorType. The ffmpeg field is the shared state: it is kept once loaded, cleared when loading
 * throws, and used by kill to stop a running process.
 */
package editor.video.motion.fast.slow.ffmpeg.service

import android.content.Context
import android.util.Log

import com.crashlytics.android.Crashlytics

import editor.video.motion.fast.slow.ffmpeg.ProgressParser
import editor.video.motion.fast.slow.ffmpeg.ReportFabric
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.ErrorType
import editor.video.motion.fast.slow.ffmpeg.exceptions.VideoException
import editor.video.motion.fast.slow.libffmpeg.ExecuteBinaryResponseHandler
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException

import javax.inject.Inject

class CommandExecutor @Inject constructor(val context: Context) {
    private val TAG = javaClass.simpleName
    /**
     * Null until the first execute, and again after a failed load; kill does nothing while it is
     * null.
     */
    var ffmpeg: FFmpeg? = null

    /**
     * The binary is loaded only on first use. A load that throws is reported, ffmpeg is cleared so
     * the next call loads again, and execute stops.
     */
    private fun init(command: Command, listener: CommandExecutorListener) {
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(context)
            try {
                ffmpeg?.loadBinaryAsync()
            } catch (e: Exception) {
                e.printStackTrace()
                Crashlytics.logException(e)
                ffmpeg = null
                listener.onError(command, e, ErrorType.EXECUTABLE)
            }
        }
    }

    /**
     * Stops whatever process the loaded wrapper runs; before any execute it has no effect.
     */
    fun kill() {
        ffmpeg?.killProcess()
    }

    fun execute(command: Command, listener: CommandExecutorListener) {
        init(command, listener)
        // After a failed load the listener already got an EXECUTABLE error, so the command is not
        // started.
        if (ffmpeg == null) return
        // A fresh list per call, so a failure report holds only the output lines of this command.
        val logCommandList = mutableListOf<String>()
        try {
            ffmpeg?.execute(command.command, object : ExecuteBinaryResponseHandler() {
                override fun onSuccess(message: String?) {
                    Log.d(TAG, "Success: ${ReportFabric.createCommandReport(command)}")
                    listener.onSuccess(command)
                }

                override fun onProgress(message: String?) {
                    if (message == null || message.isBlank()) {
                        return
                    }
                    Log.d(TAG, "Progress: $message")
                    // The command's finishTime is passed to the parser, and -1 marks a line that
                    // is not progress.
                    val progress = ProgressParser.parse(message, command.finishTime)
                    if (progress != -1) {
                        listener.onProgress(command, progress)
                    } else {
                        // Kept because these lines feed errorReport and getErrorType if the
                        // command fails.
                        logCommandList.add(message)
                    }
                }

                override fun onStart() {
                    Log.d(TAG, "Started: ${ReportFabric.createCommandReport(command)}")
                    listener.onStart(command)
                }

                override fun onFailure(message: String?) {
                    Log.d(TAG, "Failure: ${ReportFabric.createCommandReport(command)}")
                    val exception = VideoException(ReportFabric.errorReport(command, logCommandList))
                    listener.onError(command, exception, ReportFabric.getErrorType(logCommandList))
                }

                override fun onFinish() {
                    Log.d(TAG, "Finished: ${ReportFabric.createCommandReport(command)}")
                    listener.onFinish(command)
                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
            Crashlytics.logException(e)
            listener.onError(command, e, ErrorType.ALREADY)
        }
    }

    interface CommandExecutorListener {
        fun onSuccess(command: Command)
        fun onError(command: Command, throwable: Throwable, errorType: ErrorType)
        fun onProgress(command: Command, progress: Int)
        /**
         * Default no-ops, so listeners implement only the callbacks they need.
         */
        fun onStart(command: Command) = Unit
        fun onFinish(command: Command) = Unit
    }
}

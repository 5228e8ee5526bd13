/*
 * Runs a Command either by drawing a collage frame directly or by handing its arguments to the
 * FFmpeg binary, and reports the outcome to an Executor.Listener. execute first calls init, which
 * loads the binary once into the shared ffmpeg field; if that leaves the field null, execute
 * stops. Binary output is relayed through a response handler: lines the progress parser
 * understands become percentages, and all other non-blank lines are collected and later turned
 * into the error report and error type. kill stops the running process through the same field, so
 * it only has an effect after a successful load.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context
import android.util.Log

import com.crashlytics.android.Crashlytics
import com.lordevio.core.ffmpeg.ProgressParser
import com.lordevio.core.ffmpeg.ReportFabric
import com.lordevio.core.ffmpeg.builder.CollageCommandBuilder
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ErrorType
import com.lordevio.core.ffmpeg.exceptions.VideoException
import com.lordevio.core.ffmpeg.libffmpeg.ExecuteBinaryResponseHandler
import com.lordevio.core.ffmpeg.libffmpeg.FFmpeg
import com.lordevio.core.ffmpeg.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException

import javax.inject.Inject

/**
 * Executor that using FFmpeg
 */
class FFmpegCommandExecutor @Inject constructor(val context: Context) : Executor {

    private val TAG: String = javaClass.simpleName


    /**
     * Null until init loads the binary, and null again after a load failure; execute and kill both
     * depend on it.
     */
    var ffmpeg: FFmpeg? = null


    /**
     * Gets the FFmpeg instance only on the first call. If loading the binary throws, the listener
     * gets an EXECUTABLE error, the instance is cleared so the next call loads again, and execute stops.
     */
    private fun init(command: Command, listener: Executor.Listener) {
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

    override fun kill() {
        ffmpeg?.killProcess()
    }


    override fun execute(command: Command, listener: Executor.Listener) {
        init(command, listener)
        // A load failure has already been reported through onError inside init, so nothing else is
        // sent here.
        if (ffmpeg == null) return
        // Created per call, so an error report only holds output from this command.
        val logCommandList = mutableListOf<String>()
        try {
            when {
                // Image collages never reach the binary: the frame is written directly and success
                // or failure is reported at once, with no onStart or onFinish.
                command.parent is CollageCommandBuilder && (command.parent as CollageCommandBuilder).data.isImage -> {
                    // A null result from generateFrame means the frame could not be saved;
                    // command.output must be non-null here.
                    if ((command.parent as CollageCommandBuilder).generateFrame(command.output!!) != null
                    ) {
                        listener.onSuccess(command)
                    } else {
                        val e = Exception("Can't save")
                        listener.onError(command, e, ErrorType.errorType(e))
                    }
                }
                else -> ffmpeg?.execute(
                    command.cmd + CommandBuilder.LOGLEVEL_ERROR,
                    object : ExecuteBinaryResponseHandler() {
                        override fun onStart() {
                            Log.d(TAG, "Started: ${ReportFabric.createCommandReport(command)}")
                            listener.onStart(command)
                        }

                        override fun onProgress(message: String?) {
                            if (message.isNullOrBlank()) return

                            Log.d(TAG, "Progress: $message")
                            // A result of -1 means the line is not progress output, and such lines
                            // are kept for the failure report instead.
                            val percentage = ProgressParser.parse(message, command.finishTime)
                            if (percentage != -1) {
                                listener.onProgress(command, percentage)
                            } else {
                                logCommandList.add(message!!)
                            }
                        }

                        // The error type is derived from the collected output lines, not from the
                        // handler's own failure string.
                        override fun onFailure(s: String?) {
                            Log.d(TAG, "Failure: ${ReportFabric.createCommandReport(command)}")
                            val error = VideoException(
                                ReportFabric.errorReport(
                                    context,
                                    command,
                                    logCommandList
                                )
                            )
                            listener.onError(
                                command, error,
                                ReportFabric.getErrorType(logCommandList)
                            )
                        }

                        override fun onSuccess(s: String?) {
                            Log.d(TAG, "Success: ${ReportFabric.createCommandReport(command)}")
                            listener.onSuccess(command)
                        }

                        override fun onFinish() {
                            Log.d(TAG, "Finished: ${ReportFabric.createCommandReport(command)}")
                            listener.onFinish(command)
                        }

                        override fun onInterrupted() {
                            Log.d(TAG, "Interrupted: ${command.id}")
                            listener.onInterrupted(command)
                        }
                    })
            }

        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Only this exception is caught here, and the command is reported with
            // ErrorType.ALREADY.
            e.printStackTrace()
            Crashlytics.logException(e)
            listener.onError(command, e, ErrorType.ALREADY)
        }
    }

}

/*
 * Runs a FilterCommandBuilder's GL filter over the command's input with an Mp4Composer and
 * forwards the composer's events to the listener. onStart is sent before the composer is built,
 * and each execute replaces the composer field, which is the one kill cancels. The command's
 * parent must be a FilterCommandBuilder, because the cast throws otherwise.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context

import com.lordevio.core.ffmpeg.builder.FilterCommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ErrorType
import com.lordevio.core.filter.composer.Mp4Composer
import com.lordevio.ui.App

import javax.inject.Inject

class GlCommandExecutor @Inject constructor(val context: Context) : Executor {

    var composer: Mp4Composer? = null

    override fun execute(command: Command, listener: Executor.Listener) {
        listener.onStart(command)
        composer = Mp4Composer(
            context, command.input,
            command.output
        )
        (command.parent as FilterCommandBuilder).apply {
            val size = outputSize()
            // When outputSize returns null, size is never called on the composer.
            if (size != null) {
                composer!!.size(size.width, size.height)
            }
            composer!!.filter(filter)
                .listener(object : Mp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        listener.onProgress(command, percentage(progress))
                    }

                    override fun onCompleted() {
                        listener.onSuccess(command)
                    }

                    override fun onCanceled() {
                        listener.onInterrupted(command)
                    }

                    override fun onFailed(exception: Exception) {
                        // Failures whose message contains "interrupted" are only printed and are
                        // neither reported as errors nor tracked remotely; the check is
                        // case-sensitive, and a null message counts as a real failure.
                        if (!isInterrupted(exception)) {
                            exception.printStackTrace()
                            App.remoteConfig().trackGlFailed()
                            listener.onError(
                                command, exception, ErrorType.errorType(exception)
                            )
                        } else {
                            exception.printStackTrace()
                        }

                    }

                    fun isInterrupted(exception: Exception): Boolean {
                        return with(exception.message ?: "") {
                            contains("interrupted")
                        }
                    }

                }).start()
        }
    }

    fun percentage(progress: Double): Int {
        // Truncates rather than rounds: progress 0.457 gives 45.7 and then 45.
        return (100.0 * progress).toInt()
    }


    override fun kill() {
        // Does nothing if execute has never run.
        composer?.run {
            cancel()
        }
    }

}

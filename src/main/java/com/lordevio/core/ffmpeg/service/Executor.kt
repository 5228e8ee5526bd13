/*
 * A contract for running one Command and reporting through Listener callbacks, plus kill to stop
 * work. onStart and onFinish have empty defaults, so implementers must supply only the success,
 * error, progress and interruption callbacks.
 */
package com.lordevio.core.ffmpeg.service

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ErrorType

interface Executor {

    interface Listener {
        fun onStart(command: Command) {}
        fun onFinish(command: Command) {}
        fun onSuccess(command: Command)
        fun onError(command: Command, throwable: Throwable, errorType: ErrorType)
        fun onProgress(command: Command, progress: Int)
        fun onInterrupted(command: Command)
    }

    fun execute(command: Command, listener: Listener)

    fun kill()
}

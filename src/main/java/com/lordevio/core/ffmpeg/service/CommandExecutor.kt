/*
 * Routes each command to one of two executors: Filters commands go to the GL executor and every
 * other type goes to the FFmpeg executor. kill stops both without checking which one is active.
 */
package com.lordevio.core.ffmpeg.service

import com.lordevio.core.ffmpeg.entity.Command

import javax.inject.Inject

class CommandExecutor @Inject constructor(
        private val ffmpegExecutor: FFmpegCommandExecutor,
        private val glCommandExecutor: GlCommandExecutor
) : Executor {
    override fun execute(command: Command, listener: Executor.Listener) {
        if (command.type == Command.Type.Filters) {
            glCommandExecutor.execute(command, listener)
        } else {
            ffmpegExecutor.execute(command, listener)
        }
    }

    override fun kill() {
        ffmpegExecutor.kill()
        glCommandExecutor.kill()
    }
}

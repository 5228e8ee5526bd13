/*
 * Sends each command to one of two executors by type: Filters commands go to the composer's
 * compose, and every other type goes to the ffmpeg executor, with the same callback. release
 * cancels both executors.
 */
package export

import com.lordevio.core.ffmpeg.entity.FfmpegCommand
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

class CommandDispatcher(
    private val ffmpegExecutor: FfmpegExecutor,
    private val glCommandExecutor: ComposerExecutor
) {

    fun dispatch(command: FfmpegCommand, listener: CommandCallback) {
        when (command.type) {
            CommandType.Filters -> glCommandExecutor.compose(command, listener)
            else -> ffmpegExecutor.execute(command, listener)
        }
    }

    fun release() {
        ffmpegExecutor.cancel()
        glCommandExecutor.cancel()
    }
}

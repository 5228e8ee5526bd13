package export

import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.core.ffmpeg.entity.FfmpegCommand

/**
 * Callback for processing command.
 */
interface CommandCallback {

    /**
     * Called on stopping the command.
     */
    fun onCommandStopped(command: FfmpegCommand)

    /**
     * Called on command execution successfully.
     */
    fun onCommandFinished(command: FfmpegCommand)

    /**
     * Called on failure when executing the command.
     */
    fun onCommandFailed(command: FfmpegCommand, throwable: Throwable, errorType: CommandErrors)

    /**
     * Called on start executing command.
     */
    fun onCommandStarted(command: FfmpegCommand)

    /**
     * Called a while executing, but along with every
     * update of the progress, that is, several times.
     */
    fun onCommandProgress(command: FfmpegCommand, progress: Int)
}

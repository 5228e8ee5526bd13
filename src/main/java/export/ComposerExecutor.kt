/*
 * Runs a filter command through a FilterComposer and forwards its events to a CommandCallback.
 * Starting a new command cancels the composer from the previous call. The composer is built from
 * the command's input file and output, and it takes the canvas settings and the filter chain of
 * the command's FiltersTask. Progress, cancel, failure and completion are each posted to the main
 * thread through one Handler, so the callback runs there.
 */
package export

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.ffmpeg.commands.FiltersTask
import app.logging.LogcatLogger
import app.storage.FileUtils
import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.core.ffmpeg.entity.FfmpegCommand
import com.lordevio.core.filter.composer.FilterComposer
import com.lordevio.ui.App

class ComposerExecutor(
    private val context: Context
) {
    private var composer: FilterComposer? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The command must have a non-null input and output, and its task must be a FiltersTask, or
     * the cast fails.
     */
    fun compose(command: FfmpegCommand, listener: CommandCallback) {
        listener.onCommandStarted(command)
        composer?.cancel()
        val composer = FilterComposer(
            Uri.fromFile(
                FileUtils.newFileInstance(
                    command.input!!
                )
            ),
            command.output!!,
            context,
            LogcatLogger
        )
        composer.applySettings((command.task as FiltersTask).data.canvasData)
        composer.filter((command.task as FiltersTask).getFilterChain())
            .listener(object : FilterComposer.Listener {

                override fun onProgress(progress: Double) {
                    handler.post {
                        listener.onCommandProgress(command, progress.toPercent())
                    }
                }

                override fun onCanceled() {
                    handler.post {
                        listener.onCommandStopped(command)
                    }
                }

                override fun onFailed(exception: Exception) {
                    handler.post {
                        // The GL failure is counted before the failure reaches the listener.
                        App.appComponent.playerController.logAnalyticsGlFailed()

                        listener.onCommandFailed(command, exception, CommandErrors.fromException(exception))
                    }
                }

                override fun onDuration(totalTimeUs: Long) {
                }

                override fun onCompleted() {
                    handler.post {
                        listener.onCommandFinished(command)
                    }
                }
            })
        composer.start()
        // The composer is kept only after it starts, so cancel stops the latest run.
        this.composer = composer
    }

    fun cancel() {
        composer?.cancel()
    }

    /**
     * Truncates a fraction to whole percent. For example, 0.425 becomes 42.
     */
    fun Double.toPercent() = (this * 100).toInt()
}

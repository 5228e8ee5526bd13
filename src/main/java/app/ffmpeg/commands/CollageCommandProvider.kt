/*
 * Splits a collage render into one-second parts. Each read of commands first clears the parts
 * directory, then yields one CollagePartCommand per window up to the collage's maximum duration.
 * As a command itself it builds no arguments and reports zero duration.
 */
package app.ffmpeg.commands

import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.router.Project

class CollageCommandProvider(private val project: Project) : FfmpegCommand2(),
    CommandProvider {
    override val commands: List<FfmpegCommand2>
        get() {
            StorageDir.CollageParts.deleteFiles()
            // The project must already hold collage data, or the !! throws.
            val data = project.collageData!!
            val maxDuration = data.maxDuration

            val list = mutableListOf<FfmpegCommand2>()

            var start = 0L
            var index = 0
            // Example: a maxDuration of 2500 gives windows 0–1000, 1000–2000 and 2000–2500,
            // written as collagePart0.mp4 to collagePart2.mp4. A maxDuration of 0 or less yields
            // an empty list.
            while (start < maxDuration) {
                val step = 1000L
                var end = start + step
                end = if (end > maxDuration) maxDuration else end
                list += CollagePartCommand(
                    output = "${StorageDir.CollageParts.dirPath}/collagePart${index}.mp4",
                    data = data,
                    startTime = start,
                    endTime = end,
                )
                start += step
                index++
            }

            return list.toList()
        }

    override val type: CommandType = CommandType.CollagePart

    override fun buildArgs(): Array<String> = emptyArray()

    override val durationMs: Long
        get() = 0L

    companion object
}

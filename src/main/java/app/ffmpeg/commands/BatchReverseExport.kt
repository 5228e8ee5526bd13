package app.ffmpeg.commands

import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

/**
 * Creates one [ReverseSegmentExport] per file in the split directory.
 */
class BatchReverseExport : FfmpegCommand2(), CommandProvider {

    /**
     * The directory is read on every access, so the list reflects the files present at that
     * moment.
     */
    override val commands: List<FfmpegCommand2>
        get() {
            // listFiles returns null when the directory is missing; that case gives no commands.
            val files = StorageDir.Split.dir.listFiles()
            if (files.isNullOrEmpty()) return emptyList()
            return files.mapIndexed { i, _ ->
                ReverseSegmentExport(input = files[i].name).also {
                    it.isBatchPart = true
                    it.audioEnabled = audioEnabled
                    // Each part keeps the batch's step in frameWidth, its own index in frameHeight
                    // and the last index in frameRate.
                    it.frameWidth = frameWidth
                    it.frameHeight = i
                    it.frameRate = files.size - 1
                }
            }
        }

    override val type: CommandType get() = CommandType.BatchReverse

    // The work is done by the commands from [commands]; this one has no arguments of its own.
    override fun buildArgs(): Array<String> = emptyArray()

    override val durationMs: Long get() = 0L

}

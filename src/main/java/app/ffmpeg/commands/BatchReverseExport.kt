package app.ffmpeg.commands

import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.Operation

/**
 * Creates one [ReverseSegmentExport] per file in the split directory.
 */
class BatchReverseExport : BaseCommand(), CommandProvider {

    /**
     * The directory is read on every access, so the list reflects the files present at that
     * moment.
     */
    override val commands: List<BaseCommand>
        get() {
            // listFiles returns null when the directory is missing; that case gives no commands.
            val files = StorageDir.Split.dir().listFiles()
            if (files.isNullOrEmpty()) return emptyList()
            return files.mapIndexed { i, _ ->
                ReverseSegmentExport(input = files[i].name).also {
                    it.isBatchPart = true
                    it.audioEnabled = audioEnabled
                    // Each part stores its index in frameWidth and the last index in frameHeight.
                    it.frameWidth = i
                    it.frameHeight = files.size - 1
                }
            }
        }

    override val type: Operation.Type get() = Operation.Type.BatchReverse

    // The work is done by the commands from [commands]; this one has no arguments of its own.
    override fun buildArgs(): Array<String> = emptyArray()

    override val durationMs: Long get() = 0L

}

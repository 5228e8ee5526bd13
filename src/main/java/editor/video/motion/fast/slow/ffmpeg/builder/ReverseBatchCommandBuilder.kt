/*
 * Turns the files found in one directory into reverse-segment builders, one per file, each stamped
 * with this batch's index and its own position so the parts form a numbered series.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import java.io.File

class ReverseBatchCommandBuilder(private val hasAudio: Boolean) : CommandBuilder() {

    override val type: Command.Type
        get() = Command.Type.Batch

    /**
     * The batch has no arguments or duration of its own; the work lives in the builders returned
     * by buildBatch.
     */
    override val cmd: Array<String>
        get() = arrayOf()

    override val finishTime: Long
        get() = 0L

    fun buildBatch(): List<CommandBuilder> {

        val path = "${FileUtils.getDirRoot()}${FileUtils.DIRECTORY_SPLIT}"
        val sourceDir = File(path)
        val sourceFiles = sourceDir.listFiles()
        val commands = mutableListOf<CommandBuilder>()

        // listFiles returns null when the path is not a readable directory, so both null and empty
        // give no builders.
        if (sourceFiles.isNullOrEmpty()) return emptyList()

        var i = 0
        sourceFiles.indices.forEach { position ->
            commands.add(ReverseSegmentCommandBuilder(sourceFiles[position].name, hasAudio).also {
                it.hasIndex = true
                it.index = this.index
                // subIndex follows the loop position, so three files get 0, 1, 2, each with
                // maxSubIndex 2.
                it.subIndex = i
                it.maxSubIndex = sourceFiles.size - 1
                i++
            })
        }

        return commands.toList()
    }
}

/*
 * Joins every file in a directory into one output using ffmpeg's concat demuxer, without
 * re-encoding. buildArgs sorts the directory's files and writeListFile writes them into a list
 * file of "file <path>" lines. The argument array then points ffmpeg's -i at that list and copies
 * the streams.
 */
package app.ffmpeg.commands

import app.storage.FileUtils
import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import java.io.File

open class ConcatDemuxer(
    output: String,
    private val dir: File
) : FfmpegCommand("input", output) {

    private fun buildListContent(list: List<File>): String {
        var content = ""
        list.forEach { content += "file ${it.absolutePath}\n" }
        return content
    }

    private fun writeListFile(list: List<File>): File {
        // Each call writes the same command.txt and replaces whatever an earlier call left there.
        val commandFile = FileUtils.newChildFile(StorageDir.Editing.dir, "command.txt")
        val content = buildListContent(list)
        commandFile.printWriter().use { it.append(content) }
        return commandFile
    }

    override fun buildArgs(): Array<String> {
        // listFiles guarantees no order, so the parts are put in the order of their numbered
        // names: shorter names first, so that collagePart2 comes before collagePart10.
        val filesToConcat = dir.listFiles()
        val listFile = writeListFile(filesToConcat.sortedWith(compareBy({ it.name.length }, { it.name })))
        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-f")
        args.add("concat")
        // -safe 0 lets the demuxer accept the absolute paths written into the list.
        args.add("-safe")
        args.add("0")
        args.add("-i")
        args.add(listFile.absolutePath)
        args.add("-c")
        args.add("copy")
        args.add(output)
        return args.toTypedArray()
    }

    override val type get() = CommandType.ConcatWithoutReEncode

    companion object
}

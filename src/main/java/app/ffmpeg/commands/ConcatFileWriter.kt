/*
 * Writes a concat-demuxer list named command.txt into a FileStore's directory, naming each stored
 * file with a 0.2 second duration. fileFilter accepts every name except command.txt, which
 * separates the list from the frames beside it.
 */
package app.ffmpeg.commands

import app.storage.FileStore
import app.storage.FileUtils
import java.io.File

class ConcatFileWriter {

    /**
     * Only bare names are written, so entries resolve against the list file's own directory, where
     * writeConcatFile places it.
     */
    private fun joinConcatLines(list: List<File>): String = buildString {
        for (file in list) {
            appendLine("file ${file.name}")
            appendLine("duration 0.2")
        }
        // The demuxer drops the last entry's duration unless that frame is listed once more.
        list.lastOrNull()?.let { appendLine("file ${it.name}") }
    }

    fun writeConcatFile(storage: FileStore): File {
        val dir = storage.dir
        val file = FileUtils.newChildFile(dir, "command.txt")
        val text = joinConcatLines(storage.files)
        file.printWriter().use { it.append(text) }
        return file
    }

    companion object {
        val fileFilter: (File) -> Boolean = { it.name != "command.txt" }
    }
}

/*
 * Writes the list that the stop-motion concat input reads, as command.txt in the storage's parent
 * directory. Each stored frame gets a "file" line and a fixed "duration 0.2" line.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.storage.FileStorage
import java.io.File
import java.io.FileWriter
import java.io.IOException

class StopMotionCommandListWriter {


    /**
     * Only bare file names are written, not full paths, and an empty list yields an empty string.
     */
    private fun generateList(list: List<File>): String {
        var result = ""
        list.forEach { file ->
            result += "file "
            result += file.name
            result += "\n"
            result += "duration 0.2"
            result += "\n"
        }
        return result
    }

    fun writeFramesList(storage: FileStorage): File {
        val filename = COMMAND_NAME
        val file = File(storage.parent, filename)
        val list = generateList(storage.files)
        // An IOException is only printed, and the file is returned anyway.
        try {
            FileWriter(file).use { fileWriter ->
                fileWriter.append(list)
                fileWriter.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    companion object {
        /**
         * Matches the list file by name so it can be left out of frame listings.
         */
        val FILTER = { file: File -> file.name != COMMAND_NAME }

        const val COMMAND_NAME = "command.txt"
    }

}

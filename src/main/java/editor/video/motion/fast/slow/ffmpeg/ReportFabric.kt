/*
 * Builds short text reports about a failed command and classifies its failure from the ffmpeg log.
 * errorReport joins four parts with ", ": the last log lines, the command's type, progress and
 * arguments, metadata of the input video, and the input's size with the free space under
 * FileUtils.dirRoot. A part becomes an empty string when its data can't be read, and the
 * separators stay even around empty parts.
 */
package editor.video.motion.fast.slow.ffmpeg

import android.media.MediaMetadataRetriever
import editor.video.motion.fast.slow.core.extensions.int
import editor.video.motion.fast.slow.core.extensions.long
import editor.video.motion.fast.slow.core.utils.DurationUtils
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.ErrorType
import java.io.File

object ReportFabric {

    fun errorReport(command: Command, log: List<String>?): String {
        return createLogReport(log) + ", " + createCommandReport(command) + ", " +
                createVideoReport(command.input) + ", " + createSpaceReport(command.input, FileUtils.dirRoot)
    }

    private fun createVideoReport(path: String?): String {
        if (path == null) return ""

        // The retriever is released in finally, on success and failure alike; any exception while
        // reading metadata yields an empty report.
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(path)
            val duration: Long = mmr.long(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val width: Int = mmr.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height: Int = mmr.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val hasAudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"

            "t: ${DurationUtils.getDuration(duration)}, s: ${width}x$height, a: $hasAudio"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } finally {
            mmr.release()
        }
    }

    fun getErrorType(log: List<String>?): ErrorType {
        if (log == null) return ErrorType.UNKNOWN

        val lastLines = if (log.size > 10) {
            log.subList(log.size - 10, log.size)
        } else {
            log
        }

        for (error in ErrorType.values()) {
            if (lastLines.joinToString(" ").indexOf(error.criterion, 0, true) >= 0) return error
        }
        return ErrorType.UNKNOWN
    }

    fun createLogReport(log: List<String>?): String {
        if (log == null) return ""

        val lastLines = if (log.size > 10) {
            log.subList(log.size - 10, log.size)
        } else {
            log
        }

        // Uses the same ten-line window as getErrorType, joined into one line after the "log:"
        // header.
        return "log:\n${lastLines.joinToString(" ")}"
    }

    fun createCommandReport(command: Command): String {
        return "t: ${command.type}, p: ${command.progress}, cmd: ${command.cmd.joinToString(" ")}"
    }

    private fun createSpaceReport(path: String?, processingPath: String?): String {
        val stringBuilder = StringBuilder()

        val freeSpace = getEmptySpace(processingPath)
        val size = getSizeFile(path)

        // -1 marks a value that could not be read; such a value is left out, and the comma appears
        // only between two present values.
        if (size != -1L) stringBuilder.append("size: $size")
        if (freeSpace != -1L) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(", ")
            }
            stringBuilder.append("empty: $freeSpace")
        }
        return stringBuilder.toString()
    }

    private fun getEmptySpace(path: String?): Long {
        return try {
            if (path != null) File(path).freeSpace else -1L
        } catch (e: Exception) {
            -1L
        }
    }

    private fun getSizeFile(path: String?): Long {
        return try {
            if (path != null) File(path).length() else -1L
        } catch (e: Exception) {
            -1L
        }
    }
}

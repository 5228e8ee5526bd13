/*
 * Builds plain-text diagnostics for an ffmpeg command and picks a CommandErrors value from its
 * screen log. buildReport joins four sections: the log tail, the command's type, progress and
 * arguments, media metadata of the input, and input size with free space in the storage dir. Both
 * public paths look only at the last ten log lines. The private helpers turn nulls and exceptions
 * into -1 or an empty string instead of throwing.
 */
package app.processing

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.editor.util.TimeFormatter
import app.storage.StorageDir
import app.util.getIntMetadata
import app.util.getLongMetadata
import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.core.ffmpeg.entity.FfmpegCommand
import java.io.File

object CommandReporter {

    /**
     * A null path throws inside the try through path!!, so it yields -1 like any other failure,
     * and getSizeMessage then drops the field.
     */
    private fun getFreeSpace(path: String?): Long {
        return try {
            File(path!!).freeSpace
        } catch (e: Exception) {
            -1L
        }
    }

    private fun getFileSize(path: String?): Long {
        return try {
            File(path!!).length()
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * Keeps only the last ten entries, joined by spaces: 25 lines give entries 15 to 24.
     */
    private fun getLogMessage(logScreen: List<String>?) = if (logScreen == null) {
        ""
    } else {
        val logs = if (logScreen.size > 10) logScreen.subList(logScreen.size - 10, logScreen.size)
        else logScreen
        "log:\n${logs.joinToString(" ")}"
    }

    fun getFfmpegCommandMessage(command: FfmpegCommand) = "t: ${command.type}, p: ${command.progress}, cmd: ${command.arguments.joinToString(" ")}"

    /**
     * With both values the text reads "size: 2048, empty: 900", with one only that part, and with
     * neither it is empty.
     */
    private fun getSizeMessage(commandPath: String?, path: String?): String {
        val result = StringBuilder()
        val freeSpace = getFreeSpace(path)
        val fileSize = getFileSize(commandPath)
        if (fileSize != -1L) {
            result.append("size: $fileSize")
        }
        if (freeSpace != -1L) {
            if (result.isNotEmpty()) {
                result.append(", ")
            }
            result.append("empty: $freeSpace")
        }
        return result.toString()
    }

    /**
     * The retriever is released in finally on both paths, and any metadata failure prints the
     * trace and yields an empty section.
     */
    private fun getMediaInfo(context: Context, path: String?): String {
        if (path == null) return ""
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            mediaMetadataRetriever.setDataSource(context, Uri.fromFile(File(path)))
            val duration = mediaMetadataRetriever.getLongMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val width = mediaMetadataRetriever.getIntMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = mediaMetadataRetriever.getIntMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val isHasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
            "t: ${TimeFormatter.formatDuration(duration)}, s: ${width}x${height}, a: $isHasAudio"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Sections are joined with ", " even when empty, so a null log leaves back-to-back separators.
     */
    fun buildReport(context: Context, command: FfmpegCommand, screenLog: List<String>?): String {
        val devLog = StringBuilder()
            .append(getLogMessage(screenLog))
            .append(", ")
            .append(getFfmpegCommandMessage(command))
            .append(", ")
            .append(getMediaInfo(context, command.input))
            .append(", ")
            .append(getSizeMessage(command.input, StorageDir.Lordevio.dirPath))
            .toString()
        return devLog
    }

    /**
     * Markers are matched case-insensitively in CommandErrors declaration order, so the first
     * matching constant wins even if a later one also matches; no match or a null log gives
     * UNKNOWN.
     */
    fun parseCommandType(screenLog: List<String>?): CommandErrors {
        if (screenLog == null) return CommandErrors.UNKNOWN
        var lines = screenLog
        if (lines.size > 10) lines = lines.subList(lines.size - 10, lines.size)
        for (command in CommandErrors.values()) {
            if (lines.joinToString(" ")
                    .indexOf(command.marker, ignoreCase = true) >= 0
            ) return command
        }
        return CommandErrors.UNKNOWN
    }
}

/*
 * Builds a one-line diagnostic string for a failed command. The string holds the last ten log
 * lines, the command's type, progress and arguments, the input video's duration, size and audio
 * flag, and the input file size with free space in the app directory. getErrorType classifies the
 * same log tail by searching it for each ErrorType criterion.
 */
package com.lordevio.core.ffmpeg

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.lordevio.core.extensions.int_
import com.lordevio.core.extensions.long_
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ErrorType
import com.lordevio.core.storage.Directory
import com.lordevio.core.utils.DurationUtils

import java.io.File

object ReportFabric {

    fun errorReport(context: Context, command: Command, log: List<String>?): String {
        val commandReport = createCommandReport(command)
        val logReport = createLogReport(log)
        val videoReport = createVideoReport(context, command.input)
        val spaceReport = createSpaceReport(command.input, Directory.Lordevio.path())
        // Parts are joined with ", " even when empty, so a missing log or video report leaves
        // adjacent separators.
        return "$logReport, $commandReport, $videoReport, $spaceReport"
    }

    private fun createVideoReport(context: Context, path: String?): String {
        path ?: return ""
        val media = MediaMetadataRetriever()
        // Any failure while reading metadata becomes null, which orEmpty turns into an empty
        // string. The retriever is released in every case.
        return try {
            media.setDataSource(context, Uri.fromFile(File(path)))
            val duration = media.long_(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val width = media.int_(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = media.int_(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val hasAudio = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
            "t: ${DurationUtils.duration(duration)}, s: ${width}x$height, a: $hasAudio"
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } finally {
            media.release()
        }.orEmpty()
    }

    fun getErrorType(log: List<String>?): ErrorType {
        if (log == null) return ErrorType.UNKNOWN
        // Only the last ten log lines are searched; shorter logs are used whole.
        val commands = if (log.size > 10) log.subList(log.size - 10, log.size) else log
        // The first ErrorType in declaration order whose criterion appears in the joined text,
        // ignoring case, wins; if none matches, the result is UNKNOWN.
        return ErrorType.values().firstOrNull { commands.joinToString(" ").indexOf(it.criterion, 0, true) >= 0 }
                ?: ErrorType.UNKNOWN
    }

    private fun createLogReport(log: List<String>?): String {
        if (log == null) return ""
        val commands =
                if (log.size > 10) log.subList(log.size - 10, log.size)
                else log
        return "log:\n${commands.joinToString(" ")}"
    }

    fun createCommandReport(command: Command): String =
            "t: ${command.type}, p: ${command.progress}, cmd: ${command.cmd.joinToString(" ")}"

    /**
     * A value of -1 means the figure is unavailable and is omitted; for example, size 1024 and
     * space 500 give "size: 1024, empty: 500".
     */
    private fun createSpaceReport(path: String?, processingPath: String?): String = with(StringBuilder()) {
        val space = getEmptySpace(processingPath)
        val size = getSizeFile(path)
        if (size != -1L) append("size: $size")
        if (space != -1L) {
            if (isNotEmpty()) append(", ")
            append("empty: $space")
        }
        toString()
    }

    /**
     * A null path or an exception gives -1; File.freeSpace itself returns 0 when the path does not
     * name a partition.
     */
    private fun getEmptySpace(path: String?): Long = if (path == null) -1L else try {
        File(path).freeSpace
    } catch (ex: Exception) {
        -1L
    }

    /**
     * A null path or an exception gives -1; File.length() returns 0 for a missing file.
     */
    private fun getSizeFile(path: String?): Long = if (path == null) -1L else try {
        File(path).length()
    } catch (ex: Exception) {
        -1L
    }
}

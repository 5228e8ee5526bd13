/*
 * Reads a media file's properties: duration, rotation, size, audio or video presence, EXIF
 * orientation and a display name. The files are reached by path or by URI, using
 * MediaMetadataRetriever, ExifInterface and the content resolver. Each retriever method creates
 * its own retriever and releases it in a finally block, so no state is shared between calls.
 * Exceptions are logged through FileLogger and turned into a fallback value rather than rethrown.
 * getDisplayName tries three sources in turn: retriever tags, then the content provider title from
 * queryTitle, then the last path segment.
 */
package app.util

import android.content.Context
import android.database.Cursor
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import app.logging2.FileLogger
import com.lordevio.core.filter.composer.Size
import java.io.File

object MediaInfo {

    /**
     * Returns the duration in milliseconds; fallback is returned only when uri is null or reading
     * throws.
     */
    fun getDuration(
        context: Context,
        uri: Uri?,
        fallback: Long = 0
    ): Long {
        var value = fallback
        val retriever = MediaMetadataRetriever()
        uri ?: return value
        try {
            retriever.setDataSource(context, uri)
            // getLongMetadata gives 0 for a missing or non-numeric tag, so a file without a
            // duration tag yields 0, not fallback.
            value = retriever.getLongMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get duration from $uri")
        } finally {
            retriever.release()
        }
        return value
    }

    /**
     * Path-based variant of getDuration; fallback is used only when reading throws, while a
     * missing tag still gives 0.
     */
    fun getDurationFromPath(
        filePath: String,
        fallback: Long
    ): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(filePath)
            retriever.getLongMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "Error get duration from path $filePath")
            fallback
        } finally {
            retriever.release()
        }
    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees; normal, mirrored or missing
     * orientations and read errors all give 0.
     */
    fun getOrientation(path: String): Int {
        var rotation = 0
        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
            }
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get orientation from $path")
        }
        return rotation
    }

    fun hasAudio(
        filePath: String,
        fallback: Boolean = false
    ): Boolean {
        var hasAudio = fallback
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            // The retriever reports "yes" for a file with an audio track; a null tag compares
            // unequal and gives false, not fallback.
            hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get has audio from $filePath")
        } finally {
            retriever.release()
        }
        return hasAudio
    }

    /**
     * True when the file holds a video track; an image, an audio file or an unreadable file gives
     * false.
     */
    fun isVideo(filePath: String): Boolean {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(filePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get has video from $filePath")
            false
        } finally {
            retriever.release()
        }
    }

    /**
     * A null path counts as not existing, so File is never built from null.
     */
    fun exists(filePath: String?): Boolean = filePath != null && File(filePath).exists()

    /**
     * Returns the video rotation in degrees as stored in the container; a missing tag gives 0, and
     * fallback is used only when reading throws.
     */
    fun getRotation(
        context: Context,
        uri: Uri,
        fallback: Int = 0
    ): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.getIntMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get duration from $uri")
            fallback
        } finally {
            retriever.release()
        }
    }

    /**
     * Width and height come back as stored, without swapping for rotation; a missing tag gives 0
     * for that side, and any error gives Size(0, 0).
     */
    fun getSize(
        context: Context,
        uri: Uri
    ): Size {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val videoWidth = retriever.getIntMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val videoHeight = retriever.getIntMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            Size(videoWidth, videoHeight)
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get size from $uri")
            Size(0, 0)
        } finally {
            retriever.release()
        }
    }

    /**
     * Asks the content provider for the media title; only content-scheme URIs are queried, and
     * every other scheme gives null.
     */
    private fun queryTitle(context: Context, uri: Uri): String? {
        try {
            if (uri.scheme == "content") {
                val projection = arrayOf(MediaStore.Video.Media.TITLE)
                // query may return null, and cursor?.use then skips the block; otherwise use
                // closes the cursor even on the early returns inside it.
                val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
                cursor?.use {
                    if (it.count == 0) return null
                    // A provider without a TITLE column makes getColumnIndexOrThrow throw, which
                    // is caught below and ends in null.
                    it.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE).let { columnIndex ->
                        it.moveToFirst()
                        return it.getString(columnIndex)
                    }
                }
            }
        } catch (e: Exception) {
            FileLogger.logExceptionWithMessage(e, "Error get title from $uri")
            e.printStackTrace()
        }
        return null
    }

    /**
     * Prefers "artist - title" from the media tags, for example artist "Band" and title "Song"
     * give "Band - Song"; if either tag is missing it falls through to the next source.
     */
    fun getDisplayName(context: Context, uri: Uri): String {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            if (artist != null && title != null) {
                return "$artist - $title"
            }
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get artist title from $uri")
            ex.printStackTrace()
        } finally {
            retriever.release()
        }
        // The retriever is already released here, so the provider query runs on its own.
        queryTitle(context, uri)?.let { return it }
        try {
            // Uses the last path segment, e.g. a path of /music/clip.mp4 gives "clip.mp4"; a URI
            // without a path makes File throw NullPointerException, which is caught.
            return File(uri.path).name
        } catch (ex: Exception) {
            FileLogger.logExceptionWithMessage(ex, "error get file name from $uri")
            ex.printStackTrace()
        }
        // Empty string when tags, provider title and file name all fail.
        return ""
    }
}

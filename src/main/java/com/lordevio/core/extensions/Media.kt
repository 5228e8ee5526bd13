/*
 * Reads metadata from media sources and image files, returning a caller-chosen fallback instead of
 * throwing. Each method creates its own MediaMetadataRetriever, sets one data source, extracts
 * keys through the int/long extensions and releases the retriever in a finally block. Nothing is
 * shared between calls. trackName tries three sources in turn: the "artist - title" tags, then the
 * content provider's title column, then the last path segment.
 */
package com.lordevio.core.extensions

import android.content.Context
import android.graphics.Point
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File

object Media {

    /**
     * A null uri skips the retriever and returns fail. If the duration key is absent, long()
     * yields 0 rather than fail. Only thrown exceptions produce fail.
     */
    fun duration(context: Context, uri: Uri?, fail: Long = 0): Long {
        val retriever = MediaMetadataRetriever()
        try {
            if (uri != null) {
                retriever.setDataSource(context, uri)
                return retriever.long(MediaMetadataRetriever.METADATA_KEY_DURATION)
            }
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
        return fail
    }

    /**
     * Takes a local file path instead of a Uri, with the same rule: a missing key gives 0, and an
     * exception gives fail.
     */
    fun duration(filePath: String, fail: Long = 0): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.long(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    /**
     * A missing rotation key gives 0 through int(), not fail.
     */
    fun rotation(context: Context, uri: Uri, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    /**
     * A missing tag defaults to ORIENTATION_NORMAL, so it maps to 0. Mirrored or transposed EXIF
     * values also fall into else and give 0. For example, ORIENTATION_ROTATE_270 gives 270.
     */
    fun getOrientation(path: String): Int =
        try {
            val exifInterface = ExifInterface(path)
            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    fun size(context: Context, uri: Uri): Point {
        val retriever = MediaMetadataRetriever()
        return try {
            // setDataSource runs inside the try, so an unreadable uri returns Point(0, 0) instead
            // of throwing.
            Point().apply {
                retriever.setDataSource(context, uri)
                x = retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                y = retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            }
        } catch (e: Exception) {
            Point()
        } finally {
            retriever.release()
        }
    }

    fun trackName(context: Context, uri: Uri): String {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            // Both tags must be present. Artist "A" and title "B" give "A - B"; if either is
            // missing, the later fallbacks run.
            if (artist != null && title != null) return "$artist - $title"
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        // This runs after the retriever is released, whether the tags were missing or extraction
        // threw.
        getTitle(context, uri)?.let { return it }
        return try {
            // Any exception while building the name from the uri's path yields an empty string.
            File(uri.path).name
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Only "content" uris are queried; other schemes return null. The value comes from the first
     * row's "title" column.
     */
    private fun getTitle(context: Context, uri: Uri): String? {
        try {
            var result: String? = null
            if (uri.scheme == "content") {
                val cursor = context.contentResolver.query(uri, arrayOf("title"),
                        null, null, null)
                try {
                    if (cursor != null && cursor.count != 0) {
                        val columnIndex = cursor.getColumnIndexOrThrow("title")
                        cursor.moveToFirst()
                        result = cursor.getString(columnIndex)
                    }
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws.
                    cursor?.close()
                }
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun hasAudio(filePath: String, fail: Boolean = false): Boolean {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            // The has-audio key is compared to the literal "yes", so an absent key gives false,
            // not fail.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return fail
    }
}

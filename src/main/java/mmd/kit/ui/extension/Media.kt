/*
 * Reads video metadata (duration, rotation, frame rate, width, height and audio presence) from a
 * file path or a content Uri. Each call creates its own MediaMetadataRetriever or MediaExtractor
 * and releases it in finally, so nothing is shared between calls. Every reader except the
 * single-argument duration catches any failure and returns the caller's fail value. Numbers are
 * parsed through the int_ and long_ extensions, which throw on a missing or non-numeric value, so
 * in those readers a missing key also yields fail.
 */
package mmd.kit.ui.extension

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat.KEY_FRAME_RATE
import android.media.MediaFormat.KEY_MIME
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri

object Media {

    /**
     * Parses the duration metadata, in milliseconds, through long_. Any error from the data source
     * or the parsing reaches the caller after the retriever is released.
     */
    fun duration(filePath: String): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.long_(METADATA_KEY_DURATION)
        } catch (e: Exception) {
            throw e
        } finally {
            retriever.release()
        }
    }

    /**
     * Treats the Uri's path component as a file path. A null Uri or a null path returns fail
     * without opening anything; for example, duration(null, 5) returns 5.
     */
    fun duration(uri: Uri?, fail: Long = 0): Long {
        return uri?.path?.run { duration(this, fail) } ?: fail
    }

    /**
     * Does the same lookup as the overload above but returns fail on any exception. A one-argument
     * call resolves to the overload above, because Kotlin prefers the candidate that needs no
     * default arguments.
     */
    fun duration(filePath: String, fail: Long = 0): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.long_(METADATA_KEY_DURATION)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    /**
     * Returns the rotation value stored in the metadata; an absent key makes int_ throw, so fail
     * is returned.
     */
    fun rotation(context: Context, uri: Uri, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return retriever.int_(METADATA_KEY_VIDEO_ROTATION)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    // Frame rate of the first video track that reports one
    fun framerate(context: Context, uri: Uri, fail: Int = 0): Int {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                // The safe call treats a track with no MIME type as non-video, so audio and other
                // tracks are skipped.
                if (format.getString(KEY_MIME)?.startsWith("video/") == true) {
                    if (format.containsKey(KEY_FRAME_RATE)) {
                        return format.getInteger(KEY_FRAME_RATE)
                    }
                }
            }
            // Reached when no video track carries a frame rate, including a source with zero
            // tracks.
            return fail
        } catch (e: Exception) {
            return fail
        } finally {
            extractor.release()
        }
    }

    fun width(filePath: String, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.int_(METADATA_KEY_VIDEO_WIDTH)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    fun height(filePath: String, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.int_(METADATA_KEY_VIDEO_HEIGHT)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    /**
     * The Uri variants resolve the source through the Context, while the path variants take a file
     * path directly.
     */
    fun width(context: Context, uri: Uri, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return retriever.int_(METADATA_KEY_VIDEO_WIDTH)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    fun height(context: Context, uri: Uri, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return retriever.int_(METADATA_KEY_VIDEO_HEIGHT)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    fun hasAudio(filePath: String, fail: Boolean = false): Boolean {
        var result = fail
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            // A missing key gives null, which is not equal to "yes", so the result is false
            // whatever fail was.
            result = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
        } catch (e: Exception) {
            // Only this reader logs its error; result keeps the fail value.
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return result
    }
}

/*
 * Reads video and image metadata from file paths and Uris through MediaMetadataRetriever,
 * MediaExtractor and ExifInterface. Each method creates its own reader and releases it in finally,
 * so no reader is shared between calls. Most overloads return the caller's fail value when reading
 * or parsing throws. duration(String) with no fail argument instead passes the error to the
 * caller.
 */
package editor.video.motion.fast.slow.core.extensions

import android.content.Context
import android.media.ExifInterface
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri

object Media {
    /**
     * A one-argument call resolves to this overload rather than the defaulted one below, so a
     * missing or unparsable duration throws to the caller.
     */
    fun duration(filePath: String): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.long(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } finally {
            retriever.release()
        }
    }

    fun duration(uri: Uri?, fail: Long = 0L): Long {
        if (uri != null) {
            try {
                // Only the Uri's path is passed on, as a file path. Any exception in the lookup
                // falls through to returning fail.
                return duration(uri.path, fail)
            } catch (e: Exception) {
            }
        }
        return fail
    }

    fun duration(filePath: String, fail: Long = 0L): Long {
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
     * Returns the rotation metadata as an Int. Because int() throws when the key is absent or not
     * numeric, those cases return fail.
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
     * Maps the EXIF orientation tag to degrees: 1 gives 0, 3 gives 180, 6 gives 90 and 8 gives
     * 270. A missing tag defaults to 1 and so gives 0, and any other value also gives 0. A read
     * failure prints its stack trace and yields 0.
     */
    fun getOrientation(path: String): Int {
        val option: Int
        try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                1 -> option = 0
                3 -> option = 180
                6 -> option = 90
                8 -> option = 270
                else -> option = 0
            }
            return option
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return 0
    }


    /**
     * Scans tracks in order and returns the frame rate of the first track whose MIME type starts
     * with "video/" and whose format has KEY_FRAME_RATE. If no track matches, or the extractor
     * throws, fail is returned. The finally block releases the extractor on every path, including
     * the early return.
     */
    fun framerate(context: Context, uri: Uri, fail: Int = 0): Int {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, uri, null)
            val n = extractor.trackCount
            for (i in 0 until n) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE))
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE)
            }
        } catch (e: Exception) {
            return fail
        } finally {
            extractor.release()
        }
        return fail
    }

    fun width(filePath: String, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            return retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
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
            return retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }

    /**
     * Same as width(String), but opens the source from a Context and Uri, so content Uris work as
     * well as files.
     */
    fun width(context: Context, uri: Uri, fail: Int = 0): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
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
            return retriever.int(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        } catch (e: Exception) {
            return fail
        } finally {
            retriever.release()
        }
    }


    /**
     * The metadata string is compared with the literal "yes", so a missing value gives false. fail
     * is returned only when the retriever throws, after its stack trace is printed.
     */
    fun hasAudio(filePath: String, fail: Boolean = false): Boolean {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            val s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            return (s == "yes")
        } catch (e: Exception) {
            e.printStackTrace()
            return fail
        } finally {
            retriever.release()
        }
    }
}

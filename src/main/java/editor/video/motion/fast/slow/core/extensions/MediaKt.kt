/*
 * Turns retriever metadata strings into numbers. int(key) and long(key) throw on absent or
 * non-numeric values, while int(key, fail) returns fail instead.
 */
package editor.video.motion.fast.slow.core.extensions

import android.media.MediaMetadataRetriever

fun MediaMetadataRetriever.int(key: Int): Int {
    return extractMetadata(key).toInt()
}

fun MediaMetadataRetriever.long(key: Int): Long {
    // The text is parsed as an Int before widening, so it must fit the Int range.
    return extractMetadata(key).toInt().toLong()
}

fun MediaMetadataRetriever.int(key: Int, fail: Int): Int {
    try {
        return extractMetadata(key).toInt()
    } catch (e: Exception) {
        return fail
    }
}

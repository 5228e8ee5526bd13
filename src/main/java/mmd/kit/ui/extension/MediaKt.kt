/*
 * Extensions that read a metadata key and parse it as a number: int_ and long_ throw on a null or
 * non-numeric value, while intOr returns fail.
 */
@file:JvmName("MediaKt")

package mmd.kit.ui.extension

import android.media.MediaMetadataRetriever

fun MediaMetadataRetriever.int_(key: Int): Int {
    return extractMetadata(key)!!.toInt()
}

fun MediaMetadataRetriever.long_(key: Int): Long {
    return extractMetadata(key)!!.toInt().toLong()
}

fun MediaMetadataRetriever.intOr(key: Int, fail: Int): Int {
    var result = fail
    try {
        result = extractMetadata(key)!!.toInt()
    } catch (ignore: Exception) {

    }
    return result
}

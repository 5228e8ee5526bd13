/*
 * Holds EXIF helpers for image files and MediaMetadataRetriever extensions that parse numeric
 * tags. A missing file, a missing tag or a non-numeric value yields 0, or the given default.
 * getImageAspect combines the EXIF size with getExifRotation to choose an AspectRatio.
 */
package app.util

import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import app.editor.util.AspectRatio
import java.io.File

fun getExifOrientation(file: File?): Int = file
    ?.takeIf { it.exists() }
    ?.let {
        val exif = ExifInterface(it.path)
        exif.getAttribute(ExifInterface.TAG_ORIENTATION)?.toIntOrNull() ?: 0
    } ?: 0


fun MediaMetadataRetriever.getIntMetadata(key: Int): Int {
    return getIntMetadataOrDefault(key, 0)
}

/**
 * extractMetadata gives null for an absent key, and toIntOrNull gives null for text such as "abc";
 * either way default is returned.
 */
fun MediaMetadataRetriever.getIntMetadataOrDefault(key: Int, default: Int): Int {
    return extractMetadata(key)?.toIntOrNull() ?: default
}

fun MediaMetadataRetriever.getLongMetadata(key: Int): Long {
    return extractMetadata(key)?.toLongOrNull() ?: 0L
}

@Suppress("SpellCheckingInspection")
fun getImageAspect(file: File?): AspectRatio {
    if (file?.exists() == true) {
        val exif = ExifInterface(file.path)
        var width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)?.toIntOrNull() ?: 0
        var height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)?.toIntOrNull() ?: 0

        //HACK Force swap sizes for images rotated by 90 degrees
        if (getExifRotation(file) == 1 && width > height) {
            // also evaluates to the old height before height is reassigned, so the two values swap
            // without a temporary.
            width = height.also { height = width }
        }

        return AspectRatio.findBestFit(width, height)
    }

    return AspectRatio.OTHER
}

// Number of 90-degree turns stored in the EXIF orientation
fun getExifRotation(file: File?): Int {
    if (file?.exists() == true) {
        // Mirrored orientations and a missing tag fall to else and count as 0 turns.
        return when (getExifOrientation(file)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 1
            ExifInterface.ORIENTATION_ROTATE_180 -> 2
            ExifInterface.ORIENTATION_ROTATE_270 -> 3
            else -> 0
        }
    }
    return 0
}

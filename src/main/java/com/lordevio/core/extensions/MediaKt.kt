/*
 * Converts MediaMetadataRetriever strings to numbers with a default and reads EXIF data from image
 * files. transpose and ratio build on exifOrientation. A null or missing file gives 0 or
 * ResolutionRatio.OTHER.
 */
package com.lordevio.core.extensions

import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import com.lordevio.core.data.entities.ResolutionRatio
import java.io.File

fun MediaMetadataRetriever.int(key: Int): Int = int(key, 0)

/**
 * An absent or non-numeric value gives 0.
 */
fun MediaMetadataRetriever.long(key: Int): Long = extractMetadata(key)?.toLongOrNull() ?: 0

fun MediaMetadataRetriever.int(key: Int, fail: Int): Int = extractMetadata(key)?.toIntOrNull() ?: fail

fun File?.exifOrientation(): Int =
    if (this != null && exists())
        ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION)
                ?.toIntOrNull() ?: 0
    else 0

/**
 * Counts clockwise quarter turns: 90° gives 1, 180° gives 2 and 270° gives 3.
 */
fun File?.transpose(): Int =
    if (this != null && exists()) {
        when (exifOrientation()) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 1
            ExifInterface.ORIENTATION_ROTATE_180 -> 2
            ExifInterface.ORIENTATION_ROTATE_270 -> 3
            else -> 0
        }
    } else 0

fun File?.ratio(): ResolutionRatio =
    if (this != null && exists()) {
        val ei = ExifInterface(path)
        val width = ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
                ?.toIntOrNull() ?: 0
        val height = ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
                ?.toIntOrNull() ?: 0

        // An odd count means a 90° or 270° turn. A 4000x3000 image tagged ROTATE_90 passes (3000,
        // 4000).
        if (transpose() % 2 == 1 && width > height) ResolutionRatio.getFinishRatio(height, width)
        else ResolutionRatio.getFinishRatio(width, height)
    } else ResolutionRatio.OTHER

/*
 * Writes a rotation in degrees into an image file's EXIF orientation tag and saves it, rethrowing
 * any IOException as ExifWriteException.
 */
package app.exif

import exceptions.ExifWriteException
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException

object ExifOrientationWriter : OrientationWriter {
    // Converts a rotation in degrees to the matching EXIF orientation tag value.
    private fun toExifOrientation(orientation: Int) =
        when((360 - orientation) % 360 ) {
            90 -> 6
            180 -> 3
            270 -> 8
            else -> 1
        }

    @Throws(ExifWriteException::class)
    override fun writeOrientation(file: File, orientation: Int) {
        try {
            ExifInterface(file.path).apply {
                setAttribute(ExifInterface.TAG_ORIENTATION, toExifOrientation(orientation).toString())
                // The new tag is written to the file only by this save.
                saveAttributes()
            }
        } catch (e: IOException) {
            throw ExifWriteException(e)
        }
    }
}

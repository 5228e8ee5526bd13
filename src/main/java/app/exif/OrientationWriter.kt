/*
 * Writes an orientation value into a file; ExifOrientationWriter implements it.
 */
package app.exif

import java.io.File

interface OrientationWriter {
    fun writeOrientation(file: File, orientation: Int)
}

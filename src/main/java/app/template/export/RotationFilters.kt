/*
 * Turns a file's EXIF rotation code into an ffmpeg transpose chain. Other codes give an empty
 * string.
 */
package app.template.export

import app.util.getExifRotation
import com.lordevio.core.filter.composer.Size
import java.io.File

/**
 * Ffmpeg filters for rotation
 */
object RotationFilters {

    /**
     * Default 720 by 1280 template canvas.
     */
    val defaultSize = Size(720, 1280)

    fun rotationFilter(file: File) = when (getExifRotation(file)) {
        1 -> "transpose=1"
        2 -> "transpose=2,transpose=2"
        3 -> "transpose=2"
        else -> ""
    }
}

package exceptions

import java.io.IOException

/**
 * The orientation could not be written into the picture's EXIF data; the cause is the I/O error.
 */
class ExifWriteException(cause: IOException) : Exception(cause)

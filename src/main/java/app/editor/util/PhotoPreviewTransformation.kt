/*
 * Glide bitmap transformation that rotates or mirrors the decoded bitmap, depending on the
 * orientation value it is built with. The cache key, equals and hashCode all depend on
 * orientation, so Glide keeps separate cached results for each orientation.
 */
package app.editor.util

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class PhotoPreviewTransformation(
    private val orientation: Int
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The orientation is appended to the key bytes, so instances with different orientations
        // never share a disk cache entry.
        messageDigest.update("com.lordevio.kernel.utils.CropTransformation$orientation".toByteArray(Key.CHARSET))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val matrix = Matrix()
        var c = toTransform
        if (applyExifOrientation(orientation, matrix)) {
            // Value 1 rotates the bitmap 90 degrees and value 8 mirrors it horizontally, with
            // filtering on. Any other value returns the input bitmap untouched.
            c = Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
        }
        return c
    }

    // Only orientations 1 and 8 need a transform
    private fun applyExifOrientation(exifOrientation: Int, matrix: Matrix): Boolean {
        var result = true

        when (exifOrientation) {
            1 -> matrix.setRotate(90f)
            8 -> matrix.postScale(-1f, 1f)
            else -> result = false
        }

        return result
    }

    override fun equals(other: Any?): Boolean =
        other is PhotoPreviewTransformation && other.orientation == orientation

    /**
     * Equal orientations give equal hashes, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = 31 * -205398503 + orientation

    override fun toString(): String = "PhotoPreviewTransformation()"

    private companion object
}

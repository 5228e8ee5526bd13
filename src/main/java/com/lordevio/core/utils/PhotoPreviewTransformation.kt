/*
 * Glide bitmap transformation that reorients a preview by an orientation code given at
 * construction: code 1 yields a rotated copy, code 8 a mirrored copy, and any other code returns
 * the input bitmap itself. Equality and the disk cache key both include the code, so Glide keeps a
 * separate cached result per code for the same source.
 */
package com.lordevio.core.utils

import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class PhotoPreviewTransformation(private val exifOrientation: Int) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val matrix = Matrix()
        // createBitmap applies the matrix with filtering on; a 90-degree turn swaps the sides, so
        // a 400x300 input comes out 300x400.
        val result = if (changeMatrix(exifOrientation, matrix)) {
            Bitmap.createBitmap(
                toTransform,
                0,
                0,
                toTransform.width,
                toTransform.height,
                matrix,
                true
            )
        } else {
            toTransform
        }

        return result
    }

    // Orientation 1 rotates by 90 degrees, orientation 8 mirrors horizontally; others leave the bitmap as is.
    private fun changeMatrix(exifOrientation: Int, matrix: Matrix): Boolean {
        when (exifOrientation) {
            1 -> {
                matrix.setRotate(90f)
                return true
            }
            8 -> {
                matrix.postScale(-1f, 1f)
                return true
            }
            else -> return false
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is PhotoPreviewTransformation && other.exifOrientation == exifOrientation
    }

    /**
     * All instances share one hash while equals still separates codes, which keeps equal objects
     * hashing alike.
     */
    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        messageDigest.update("$ID$exifOrientation".toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "PhotoPreviewTransformation()"
    }

    companion object {
        private const val ID = "com.lordevio.kernel.utils.CropTransformation"
    }
}

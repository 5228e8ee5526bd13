/*
 * A Glide transformation that mirrors a bitmap by scaling it with scaleX and scaleY, so vertical()
 * flips top to bottom and horizontal() flips left to right. Its disk cache key, equality and hash
 * are all derived from both scale factors, and the key also includes a fixed id. As a result,
 * Glide treats instances with equal factors as the same transformation.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

class GlInvertTransformation(
    val scaleX: Float,
    val scaleY: Float
) : BitmapTransformation() {

    companion object {

        private val ID = "com.lordevio.kernel.filter.overlay.GlInvertTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)

        fun vertical() = GlInvertTransformation(1f, -1f)
        fun horizontal() = GlInvertTransformation(-1f, 1f)

    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        // outWidth and outHeight are ignored, so the result keeps the source size; createBitmap
        // fits the mirrored content into the new bitmap's bounds, so scaling about the origin
        // needs no translation.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Eight bytes hold the two four-byte floats, so the two flips produce different keys.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(scaleX).putFloat(scaleY).array())
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlInvertTransformation) return false
        if (scaleX != other.scaleX) return false
        return if (scaleY != other.scaleY) false else true
    }

    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + scaleY.hashCode()
        return result
    }


}

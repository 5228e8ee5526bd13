/*
 * Bitmap helpers that turn a camera photo into an upright preview by rotating it and mirroring
 * front-camera shots, either synchronously or on the schedulers of withSchedulers.
 */
package com.lordevio.core.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import io.fotoapparat.result.BitmapPhoto
import io.reactivex.Single

fun BitmapPhoto.preview(isFront: Boolean): Bitmap {
    val rotationToApply = if (isFront) {
        // For rotationDegrees 270, a front photo turns by 180 and a back photo by -180.
        rotationDegrees - 90f
    } else {
        90f - rotationDegrees
    }
    return bitmap.rotate(rotationToApply, isFront)
}


fun BitmapPhoto.previewAsync(isFront: Boolean): Single<Bitmap> {
    return Single.fromCallable { preview(isFront) }.withSchedulers()
}

fun Bitmap.rotate(degrees: Float, flip: Boolean): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    if (flip) {
        matrix.preScale(1f, -1f)
    }
    val bitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // The source is recycled whenever a new bitmap was made, so callers must use only the returned
    // bitmap.
    if (bitmap !== this) this.recycle()
    return bitmap
}

package app.util

import android.graphics.Bitmap
import android.graphics.Matrix
import io.fotoapparat.result.BitmapPhoto
import io.reactivex.Single
import util.applySchedulers

/* The frame's rotation picks the angle for its bitmap; a front frame is mirrored as well. */
fun BitmapPhoto.preview2(isFacing: Boolean): Bitmap {
    val front = isFacing
    // Example: a back frame with rotationDegrees = 90 turns -270 degrees, the same orientation as 90.
    val angle = if (front) {
        if (rotationDegrees == 0 || rotationDegrees == 180) 270f else -90f
    } else {
        if (rotationDegrees == 0 || rotationDegrees == 180) 90f else -270f
    }
    return bitmap.onPreviewRotated(angle, front)
}

fun BitmapPhoto.previewAsync(isFacing: Boolean): Single<Bitmap> {
    return Single.fromCallable { preview2(isFacing) }
        .applySchedulers()
}

fun Bitmap.onPreviewRotated(degrees: Float, flip: Boolean): Bitmap {
    val matrix = Matrix()

    matrix.postRotate(degrees)

    if (flip) {
        // preScale applies the mirror before the rotation.
        matrix.preScale(1f, -1f)
    }

    val newBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // createBitmap can return the source itself, so only a distinct result lets the source be
    // recycled.
    if (newBitmap != this) {
        recycle()
    }
    return newBitmap
}

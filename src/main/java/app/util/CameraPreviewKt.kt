package app.util

import android.graphics.Bitmap
import android.graphics.Matrix
import fl.a_2
import pl.n_2

/* The frame's rotation (b) picks the angle for its bitmap (a); a front frame is mirrored as well. */
fun a_2.preview2(isFacing: Boolean): Bitmap {
    val front = isFacing
    // Example: a back frame with b = 90 turns -270 degrees, the same orientation as 90.
    val angle = if (front) {
        if (b == 0 || b == 180) 270f else -90f
    } else {
        if (b == 0 || b == 180) 90f else -270f
    }
    return a.onPreviewRotated(angle, front)
}

fun a_2.previewAsync(isFacing: Boolean): n_2<Bitmap> {
    return n_2.d { preview2(isFacing) }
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

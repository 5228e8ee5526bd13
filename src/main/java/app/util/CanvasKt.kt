/*
 * Runs a drawing block on a canvas moved to (x, y), then rotated and scaled like the given view
 * about that new origin. The three saves are undone in reverse order in finally blocks, so the
 * canvas returns to its prior state even if the block throws.
 */
package app.util

import android.graphics.Canvas
import android.view.View

fun Canvas.withViewTransform(x: Float, y: Float, view: View, block: Canvas.() -> Unit) {
    val translateCount = save()

    /* Apply the offset. */
    translate(x, y)

    try {
        val rotation = view.rotation
        val rotateCount = save()
        rotate(rotation, 0.0f, 0.0f)

        try {
            val scaleX = view.scaleX
            val scaleY = view.scaleY
            val scaleCount = save()
            scale(scaleX, scaleY, 0.0f, 0.0f)

            try {
                block(this)
            } finally {
                restoreToCount(scaleCount)
            }
        } finally {
            restoreToCount(rotateCount)
        }
    } finally {
        restoreToCount(translateCount)
    }
}

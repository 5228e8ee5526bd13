/*
 * Draws the left range thumb once into a W×H bitmap: a rounded handle 13dp wide and 60% of H tall,
 * centered vertically against the right edge, with a 1dp line down its center over the full
 * height. createBitmap also sets offsetX to half the handle width. Until createBitmap runs,
 * bitmap() returns a blank 1×1 bitmap.
 */
package editor.video.motion.fast.slow.view.widget.range.thumb

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import editor.video.motion.fast.slow.core.extensions.pxFromDp

class ThumbLeft(index: Int, value: Float = 0f, position: Float = 0f) : TimeLineThumb(index, value, position) {

    var bitmap: Bitmap? = null

    fun createBitmap(context: Context, colorBg: Int, W: Int, H: Int){
        bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_4444)

        val h2 = context.pxFromDp(13)
        offsetX = h2 / 2
        val w2 = context.pxFromDp(4)
        val h: Float = H.toFloat()
        // Handle height is 60% of H; for H = 100, hD = 60 and the rectangle runs from 20 to 80.
        val hD = h - (0.4f * h)
        val paint = Paint().apply {
            isAntiAlias = true
            color = colorBg
        }
        val paintLine = Paint().apply {
            isAntiAlias = true
            color = colorBg
            strokeWidth = context.pxFromDp(1).toFloat()
        }

        // The handle sits flush with the bitmap's right edge, from W − h2 to W.
        val rectF = RectF((bitmap!!.width - h2).toFloat(), (bitmap!!.height - hD)/2, bitmap!!.width.toFloat(), (bitmap!!.height + hD)/2)
        val centerX = rectF.left + h2 / 2

        val canvas = Canvas(bitmap)
        canvas.drawRoundRect(rectF, w2.toFloat(), w2.toFloat(), paint)
        canvas.drawLine(centerX,0f,centerX,bitmap!!.height.toFloat(), paintLine)
    }

    override fun bitmap() : Bitmap{
        return bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
    }

}

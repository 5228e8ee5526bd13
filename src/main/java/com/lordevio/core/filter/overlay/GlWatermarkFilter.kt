/*
 * Produces a transparent overlay at full resolution with a watermark image drawn near one corner.
 * createBitmap reuses a matching unrecycled bitmap and clears it when a dimension is zero.
 * Otherwise it composes the overlay either on the calling thread or posted to the app handler.
 * Both paths draw on a canvas flipped vertically about its centre, so the watermark lands 10
 * pixels from the top right of the stored bitmap, upside down.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.extensions.intoCallback
import com.lordevio.ui.App

class GlWatermarkFilter(val async: Boolean = false) : GlOverlayFilter() {

    companion object {
        const val WATERMARK_WIDTH = 512
        const val WATERMARK_HEIGHT = 170
        const val WATERMARK_PATH = "file:///android_asset/resources/watermark.png"
    }

    override fun createBitmap() {
        val width = resolution.x
        val height = resolution.y
        bitmap?.let {
            if (!it.isRecycled) {
                if (it.width == width && it.height == height) return
            }
        }
        if (width != 0 && height != 0) {
            if (async) {
                createBitmapAsync()
            } else {
                getSync()
            }
        } else {
            bitmap = null
        }
    }

    internal fun getImageRequest(): RequestBuilder<Bitmap> {
        // The target width is a fifth of the resolution width. For example, 1080 gives 216 and a
        // ratio of 512/216 ≈ 2.37, so the height bound is 402; fitCenter then keeps the 512:170
        // shape, yielding roughly 216×72.
        val minSize = resolution.x / 5f
        val ratio = WATERMARK_WIDTH / minSize
        val glideOptions = RequestOptions()
            .override(minSize.toInt(), (ratio * WATERMARK_HEIGHT).toInt()).fitCenter()
            .format(DecodeFormat.PREFER_ARGB_8888)
        return Glide.with(App.context()).asBitmap()
            .load(WATERMARK_PATH)
            .apply(glideOptions)
    }

    private fun createBitmapAsync() {
        val width = resolution.x
        val height = resolution.y
        App.handler().post {
            getImageRequest()
                .intoCallback {
                    // width and height were captured when the load was posted, so the canvas
                    // matches the resolution at request time even if it has since changed.
                    val cropBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(cropBmp)

                    canvas.scale(1f, -1f, canvas.width / 2f, canvas.height / 2f)
                    canvas.drawBitmap(
                        it,
                        (canvas.width - it.width).toFloat() - 10,
                        (canvas.height - it.height).toFloat() - 10,
                        null
                    )

                    bitmap = cropBmp
                }
        }
    }

    fun getSync() {
        val cropBmp = Bitmap.createBitmap(resolution.x, resolution.y, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cropBmp)

        canvas.scale(1f, -1f, canvas.width / 2f, canvas.height / 2f)
        val watermarkTarget = getImageRequest().submit()
        val bmpWatermark = watermarkTarget.get()
        canvas.drawBitmap(
            bmpWatermark,
            (canvas.width - bmpWatermark.width).toFloat() - 10,
            (canvas.height - bmpWatermark.height).toFloat() - 10,
            null
        )
        // Clearing the target returns the watermark bitmap to Glide once it has been drawn into
        // cropBmp.
        Glide.with(App.context()).clear(watermarkTarget)

        bitmap = cropBmp
    }
}

/*
 * Produces the overlay bitmap for a frame at the current resolution, loading through Glide the
 * frame image chosen for that resolution's aspect ratio. createBitmap keeps the existing bitmap
 * when it is unrecycled and already the right size, and clears it when either dimension is zero.
 * Otherwise it loads the image either blocking on the calling thread or posted to the app handler,
 * according to sync.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.extensions.intoCallback
import com.lordevio.core.ffmpeg.entity.RatioFormat
import com.lordevio.core.items.Frame
import com.lordevio.ui.App

class GlFrameFilter(
    val frame: Frame,
    val sync: Boolean = false
) : GlOverlayFilter() {


    override fun createBitmap() {
        val width = resolution.x
        val height = resolution.y
        bitmap?.let {
            if (!it.isRecycled) {
                if (it.width == width && it.height == height) return
            }
        }
        if (width != 0 && height != 0) {
            if (sync) {
                createBitmapSync()
            } else {
                createBitmapAsync()
            }
        } else {
            bitmap = null
        }
    }

    internal fun getImageRequest(): RequestBuilder<Bitmap> {
        val width = resolution.x
        val height = resolution.y
        // Both the file chosen and the decode size follow the current resolution, so a resolution
        // change produces a different request.
        val ratioFormat = RatioFormat.ratio(width, height)
        val pathByRatio = frame.pathByRatio(ratioFormat)

        val glideOptions = RequestOptions()
            .override(width, height).fitCenter()
            .transform(GlInvertTransformation.vertical())
            .format(DecodeFormat.PREFER_RGB_565)
        return Glide.with(App.context()).asBitmap()
            .load(pathByRatio)
            .apply(glideOptions)
    }

    private fun createBitmapAsync() {
        App.handler().post {
            // bitmap keeps its previous value until this load completes and the callback assigns
            // it.
            getImageRequest()
                .intoCallback { bitmap = it }
        }
    }

    private fun createBitmapSync() {
        // submit().get() blocks the caller until Glide finishes decoding.
        bitmap = getImageRequest().submit().get()
    }

}

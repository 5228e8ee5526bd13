/*
 * Builds the overlay bitmap synchronously from the app image cache entry under imageKey, reusing a
 * matching unrecycled bitmap and clearing it when a dimension is zero.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap
import com.lordevio.ui.App

class GlImageFilter(val imageKey: String) : GlOverlayFilter() {


    override fun createBitmap() {
        val width = resolution.x
        val height = resolution.y
        bitmap?.let {
            if (!it.isRecycled && it.width == width && it.height == height) return
        }
        if (width != 0 && height != 0) {
            createBitmapSync()
        } else {
            bitmap = null
        }
    }

    private fun createBitmapSync() {
        val width = resolution.x
        val height = resolution.y
        val bitmapSrc = App.imageCache().get(imageKey)

        // A missing or recycled cache entry leaves bitmap unchanged; a same-size source is
        // assigned directly, so the filter shares the cached instance.
        if (bitmapSrc != null && !bitmapSrc.isRecycled) {
            bitmap = if (bitmapSrc.width != width || bitmapSrc.height != height)
                Bitmap.createScaledBitmap(bitmapSrc, width, height, false)
            else
                bitmapSrc
        }
    }

}

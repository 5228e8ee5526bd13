package app.overlay

import android.graphics.Bitmap
import com.lordevio.ui.App

/**
 * Overlay whose bitmap comes from the app image cache under imageKey.
 */
class CachedImageOverlay(private val imageKey: String) : BaseOverlay() {

    override fun refresh() {
        val width = size.x
        val height = size.y
        val overlayBitmap = bitmap
        // Reload when there is no bitmap yet, it was recycled, or either side does not match the size
        if (overlayBitmap == null || overlayBitmap.isRecycled ||
                overlayBitmap.width != width || overlayBitmap.height != height)
            // A zero width or height clears the bitmap instead of loading.
            if (width != 0 && height != 0)
                loadScaledBitmap()
            else
                bitmap = null
    }

    private fun loadScaledBitmap() {
        val width = size.x
        val height = size.y
        // A missing or recycled cached bitmap leaves the current bitmap untouched.
        App.imageCache().get(imageKey)?.let { bitmap ->
            if (!bitmap.isRecycled) {
                // Scales when either side differs; only a cached bitmap of the size is kept as it is.
                this.bitmap = if (bitmap.width != width || bitmap.height != height)
                    Bitmap.createScaledBitmap(bitmap, width, height, false)
                else
                    bitmap
            }
        }
    }

}

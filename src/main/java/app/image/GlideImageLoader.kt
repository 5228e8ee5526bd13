/*
 * Loads an image from a URI as a bitmap with Glide and passes it to a caller-supplied listener,
 * fulfilling the ImageLoader contract. The request runs asynchronously, and the listener is
 * invoked from the target's onResourceReady callback.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import image.loader.ImageLoader
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class GlideImageLoader(private val context: Context) : ImageLoader {
    override fun loadWithCallback(
        uri: Uri,
        width: Int,
        height: Int,
        resultListener: (Bitmap) -> Unit
    ) {
        var options: BaseRequestOptions<*> = RequestOptions()
        // A value of -1 in either dimension skips the size override, so Glide sizes the bitmap
        // itself; 300 by 200 forces that size.
        if (width != -1 && height != -1) {
            options = options.override(width, height) as RequestOptions
        }

        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(options)
            .into(object : CustomTarget<Bitmap>() {
                // The bitmap is handed to the listener and not held here, so there is nothing to
                // release.
                override fun onLoadCleared(drawable: Drawable?) {}

                // No failure callback is overridden, so the listener is not called when loading
                // fails.
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    resultListener(bitmap)
                }
            })
    }
}

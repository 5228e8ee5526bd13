package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import image.loader.ImageLoader
import n6.a_2
import n6.h_2
import o6.c_2
import p6.d_2

class GlideImageLoader(private val context: Context) : ImageLoader {
    override fun loadWithCallback(
        uri: Uri,
        width: Int,
        height: Int,
        resultListener: (Bitmap?) -> Unit
    ) {
        var options: a_2<*> = h_2()
        // Both dimensions must differ from -1 to resize; otherwise the default options apply.
        if (width != -1 && height != -1) {
            options = options.d0(width, height) as h_2
        }

        Glide.t(context)
            .d()
            .O0(uri)
            .a(options)
            .H0(object : c_2<Bitmap>() {
                override fun l(drawable: Drawable?) {}

                // resultListener is only called from here with a non-null bitmap, never with null.
                override fun e(bitmap: Bitmap, transition: d_2<in Bitmap>?) {
                    resultListener(bitmap)
                }
            })
    }
}

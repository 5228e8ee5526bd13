package editor.video.motion.fast.slow.view.custom

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads a drawable into the image view, cropped to fill it and with corners rounded by radius
 * pixels. A missing view loads nothing.
 */
class RoundedImageLoader(private val imageView: ImageView?, private val radius: Float) {

    fun setImage(@DrawableRes resId: Int) {
        val view = imageView ?: return
        Glide.with(view)
                .load(resId)
                .transform(CenterCrop(), RoundedCorners(radius.toInt().coerceAtLeast(1)))
                .into(view)
    }
}

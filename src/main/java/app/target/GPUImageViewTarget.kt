/*
 * Lets Glide load a bitmap straight into a GPUImageView, which receives it through setImage.
 */
package app.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import jp.co.cyberagent.android.gpuimage.GPUImageView

class GPUImageViewTarget(customView: GPUImageView) : CustomViewTarget<GPUImageView, Bitmap>(customView) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImage(resource)
    }

    /**
     * A failed load or a cleared request leaves the view's current image untouched.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}

}

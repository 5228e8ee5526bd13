/*
 * Adapters that let a Glide request hand its loaded resource to a plain lambda. intoSized requests
 * a fixed target size through CustomTarget, while into uses SimpleTarget, which loads at the
 * original size.
 */
package app.util

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

fun <T : Any> RequestBuilder<T>.intoSized(width: Int, height: Int, callback: (T) -> Unit) {
    this.into(object : CustomTarget<T>(width, height) {
        override fun onResourceReady(resource: T, transition: Transition<in T>?) {
            callback(resource)
        }

        // The lambda receives the resource and nothing here keeps it, so there is nothing to
        // release when Glide clears the target.
        override fun onLoadCleared(placeholder: Drawable?) {
            /* Cleared */
        }
    })
}

fun <T : Any> RequestBuilder<T>.into(callback: (T) -> Unit) {
    this.into(object : SimpleTarget<T>() {
        override fun onResourceReady(resource: T, transition: Transition<in T>?) {
            callback(resource)
        }
    })
}

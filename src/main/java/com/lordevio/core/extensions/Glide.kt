/*
 * Lets a Glide request hand its loaded resource straight to a lambda.
 */
package com.lordevio.core.extensions

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

inline fun <T> RequestBuilder<T>.intoCallback(crossinline callback: (T) -> Unit) {
    into(object : SimpleTarget<T>() {
        // Only the success callback is overridden, so the lambda never runs when a load fails.
        override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
            callback(resource)
        }
    })
}

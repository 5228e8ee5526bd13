/*
 * Names the remote key for feed order and its accepted values.
 */
package com.lordevio.core.firebase.variants

object PredictList {

    const val KEY = "feed_order"

    const val DEFAULT = "default"
    const val RANDOM = "random"
    const val PREDICT = "predict"
}

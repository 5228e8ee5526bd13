/*
 * Names the remote key for trial color and its accepted values.
 */
package com.lordevio.core.firebase.variants

object TrialColor {
    const val KEY = "android_sub_trial_color"

    const val DEFAULT = "default"
    const val GREEN = "green"
    const val CYAN = "cyan"
}

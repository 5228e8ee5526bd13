/*
 * Holds the remote-config key for the in-app screen and the string values its variants compare
 * against.
 */
package editor.video.motion.fast.slow.core.firebase.variants

object ScreenInapp {
    const val KEY = "inapp_screen"

    const val VARIANT_OLD = "img_inapp_old"
    const val VARIANT_PURPLE = "img_inapp_purple"
    const val VARIANT_SKATE = "img_inapp_skate"
    const val VARIANT_WAVE = "img_inapp_wave"
}

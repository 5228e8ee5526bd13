/*
 * Constants naming a config key and its two string variant values.
 */
package editor.video.motion.fast.slow.core.firebase.variants

object DonationVariant {
    const val KEY = "type_screen"
    const val VARIANT_SQUARE = "square"
    const val VARIANT_CIRCLE = "circle"

}

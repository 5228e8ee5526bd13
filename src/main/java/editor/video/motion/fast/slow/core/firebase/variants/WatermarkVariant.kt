/*
 * Holds the remote config key for the watermark icon type and the string values it may take;
 * FirebaseConfig uses VARIANT_CROSS as the default.
 */
package editor.video.motion.fast.slow.core.firebase.variants

object WatermarkVariant {

    const val KEY = "watermark_icon_type"
    const val VARIANT_CROSS = "cross"
    const val VARIANT_ALERT_SCALE = "alert_animated_scale"
    const val VARIANT_CROSS_SCALE = "cross_animated_scale"
    const val VARIANT_CROSS_ROTATE = "cross_animated_rotate"
    const val VARIANT_CROSS_RED = "cross_red"

}

package collage.gesture

/**
 * Exposes the current scale that ZoomTouchListener multiplies and then clamps.
 */
internal interface ScaleDelegate {
    val scale: Float
}

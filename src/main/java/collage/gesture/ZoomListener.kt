package collage.gesture

/**
 * Receives pan deltas and clamped absolute scale values from ZoomTouchListener.
 */
internal interface ZoomListener {
    fun onPan(x: Float, y: Float)
    fun onZoom(scaleFactor: Float)

}

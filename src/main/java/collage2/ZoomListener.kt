/*
 * Receives the new absolute scale and the pan offsets from the gesture handling.
 */
package collage2

interface ZoomListener {
    fun setScale2(scale : Float)
    fun translate(deltaX: Float, deltaY: Float)

}

/*
 * Only 0, 90, 180, 270 and 360 are accepted. 360 maps to the same value as 0, and anything else
 * throws IllegalArgumentException.
 */
package app.orientation

// Converts degrees to absolute Orientation.
internal fun fromDegrees(degrees: Int): Orientation = when (degrees) {
    0, 360 -> Orientation.Portrait.Up
    90 -> Orientation.Landscape.Left
    180 -> Orientation.Portrait.Down
    270 -> Orientation.Landscape.Right
    else -> throw IllegalArgumentException("Cannot convert $degrees to absolute Orientation.")
}

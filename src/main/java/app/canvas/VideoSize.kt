/*
 * Holds video pixel dimensions, an unapplied rotation in degrees and a pixel aspect ratio.
 */
package app.canvas

data class VideoSize(
    val width: Int,
    val height: Int,
    val unappliedRotationDegrees: Int,
    val pixelWidthHeightRatio: Float
)

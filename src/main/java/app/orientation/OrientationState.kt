/*
 * Pairs device and screen orientation, and its equality decides whether the tracker notifies.
 */
package app.orientation

internal data class OrientationState(
    val deviceOrientation: Orientation,
    val screenOrientation: Orientation
)

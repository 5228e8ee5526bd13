/*
 * Computes the rotation for the camera preview, a captured image and the display from screen or
 * device orientation plus camera orientation. Each has separate mirrored and unmirrored formulas,
 * and every result goes through fromDegrees, so the sums must land on right angles.
 */
package app.orientation

/**
 * Returns the rotation for showing the camera preview,
 * depending on the screen orientation and the camera orientation.
 */
internal fun previewRotation(
    screenOrientation: Orientation,
    cameraOrientation: Orientation,
    isMirrored: Boolean
): Orientation {
    val screenDegrees = screenOrientation.degrees
    val cameraDegrees = cameraOrientation.degrees
    // For example, unmirrored camera 90 with screen 0 gives 90 (Landscape.Left), and mirrored
    // camera 270 with screen 90 gives (360 - 0) % 360 = 0.
    val degrees = if (isMirrored) {
        (360 - (cameraDegrees + screenDegrees) % 360) % 360
    } else (cameraDegrees - screenDegrees + 360) % 360
    return fromDegrees(degrees)
}

internal fun captureRotation(
    deviceOrientation: Orientation,
    cameraOrientation: Orientation,
    isMirrored: Boolean
): Orientation {
    val deviceDegrees = deviceOrientation.degrees
    val cameraDegrees = cameraOrientation.degrees
    val degrees = if (isMirrored) {
        (cameraDegrees - deviceDegrees + 360) % 360
    } else (cameraDegrees + deviceDegrees) % 360
    // A sum of 0 passes 360 here, which fromDegrees accepts as Portrait.Up. For example,
    // unmirrored camera 90 with device 90 gives 180, then 360 - 180 = 180.
    return fromDegrees(360 - degrees)
}

internal fun displayRotation(
    screenOrientation: Orientation,
    cameraOrientation: Orientation,
    isMirrored: Boolean
): Orientation {
    val screenDegrees = screenOrientation.degrees
    val cameraDegrees = cameraOrientation.degrees
    return when {
        // Adding 720 keeps the value non-negative before rem, as long as each input is within
        // 0..360.
        isMirrored -> -1 * screenDegrees + 720 - cameraDegrees
        else -> screenDegrees + 720 - cameraDegrees
    }.rem(360)
        .let { fromDegrees(it) }
}

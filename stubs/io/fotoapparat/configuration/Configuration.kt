// Stand-in for Fotoapparat's CameraConfiguration and UpdateConfiguration (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.configuration

import io.fotoapparat.preview.FrameProcessor
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off

/**
 * Only flashMode is read by the camera in this stub, and frameProcessor is never called;
 * Fotoapparat applies every one of these settings to the camera.
 */
data class CameraConfiguration(
    val flashMode: FlashSelector = off(),
    val focusMode: FocusModeSelector = firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
    val jpegQuality: IntRange.() -> Int = { 90 },
    val exposureCompensation: IntRange.() -> Int? = { 0 },
    val frameProcessor: FrameProcessor? = null,
    val previewFpsRange: FpsRangeSelector = highestFps(),
    val pictureResolution: ResolutionSelector = highestResolution(),
    val previewResolution: ResolutionSelector = highestResolution()
) {
    companion object {
        @JvmStatic
        fun default(): CameraConfiguration = CameraConfiguration()
    }
}

/** Changes to a running camera's configuration; null keeps the current selector. */
data class UpdateConfiguration(
    val flashMode: FlashSelector? = null,
    val focusMode: FocusModeSelector? = null,
    val frameProcessor: FrameProcessor? = null,
    val previewFpsRange: FpsRangeSelector? = null,
    val pictureResolution: ResolutionSelector? = null,
    val previewResolution: ResolutionSelector? = null
)

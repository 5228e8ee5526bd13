/*
 * Turns the camera's reported capabilities into one CameraParams by running each selector from the
 * CameraConfiguration over the matching offered values. Each mandatory setting follows the same
 * pattern: a null answer throws NoSelectionException, and an answer outside the offered set throws
 * InvalidSelectionException. The two JPEG qualities are checked against an IntRange instead of a
 * set. The preview size must be chosen first, because the picture-size selector is built from it.
 * ISO is the only optional setting.
 */
package camera.settings

import capability.CameraCapabilities
import config.CameraConfiguration
import exception.InvalidSelectionException
import exception.NoSelectionException
import parameter.AntiBanding
import parameter.FlashMode
import parameter.FocusMode
import parameter.Range
import parameter.Size2
import params.CameraParams
import selector.filtered
import selector.firstAvailable
import selector.withAspectRatio

internal fun buildCameraConfig(
  capabilities: CameraCapabilities,
  cameraConfiguration: CameraConfiguration,
): CameraParams {

    val previewSizes: Set<Size2> = capabilities.previewSizes
    val selectedPreviewSize = cameraConfiguration.previewSizeSelector.invoke(previewSizes)
      ?: throw NoSelectionException(Size2::class.java, previewSizes)
    if (!previewSizes.contains(selectedPreviewSize)) {
        throw InvalidSelectionException(selectedPreviewSize, Size2::class.java, previewSizes)
    }

    // Built from the chosen preview size. For a 1920x1080 preview (area 2,073,600), a 16:9 picture
    // size of 4000x2250 is skipped by the area filter, while 1280x720 is kept.
    val pictureSizeSelector = selectedPreviewSize.pictureSizeSelector(cameraConfiguration.pictureSizeSelector)

    val flashModes: Set<FlashMode> = capabilities.flashModes
    val selectedFlashMode = cameraConfiguration.flashModeSelector.invoke(flashModes)
      ?: throw NoSelectionException(FlashMode::class.java, flashModes)
    if (!flashModes.contains(selectedFlashMode)) {
        throw InvalidSelectionException(selectedFlashMode, FlashMode::class.java, flashModes)
    }

    val focusModes: Set<FocusMode> = capabilities.focusModes
    val selectedFocusMode = cameraConfiguration.focusModeSelector.invoke(focusModes)
      ?: throw NoSelectionException(FocusMode::class.java, focusModes)
    if (!focusModes.contains(selectedFocusMode)) {
        throw InvalidSelectionException(selectedFocusMode, FocusMode::class.java, focusModes)
    }

    // Both qualities must fall inside their inclusive capability range. For example, with 0..100,
    // an answer of 101 throws.
    val selectedJpegQuality =
      selectInRange(cameraConfiguration.jpegQualitySelector, capabilities.jpegQualityRange)

    val selectedThumbnailJpegQuality =
      selectInRange(cameraConfiguration.thumbnailJpegQualitySelector, capabilities.thumbnailJpegQualityRange)

    val rangeValues: Set<Range> = capabilities.rangeValues
    val selectedExposureCompensation = cameraConfiguration.rangeSelector.invoke(rangeValues)
      ?: throw NoSelectionException(Range::class.java, rangeValues)
    if (!rangeValues.contains(selectedExposureCompensation)) {
        throw InvalidSelectionException(selectedExposureCompensation, Range::class.java, rangeValues)
    }

    val antiBandingModes: Set<AntiBanding> = capabilities.antiBandingModes
    val selectedAntiBanding = cameraConfiguration.antiBandingSelector.invoke(antiBandingModes)
      ?: throw NoSelectionException(AntiBanding::class.java, antiBandingModes)
    if (!antiBandingModes.contains(selectedAntiBanding)) {
        throw InvalidSelectionException(selectedAntiBanding, AntiBanding::class.java, antiBandingModes)
    }

    val pictureSizes: Set<Size2> = capabilities.pictureSizes
    val selectedPictureSize = pictureSizeSelector.invoke(pictureSizes)
      ?: throw NoSelectionException(Size2::class.java, pictureSizes)
    if (!pictureSizes.contains(selectedPictureSize)) {
        throw InvalidSelectionException(selectedPictureSize, Size2::class.java, pictureSizes)
    }

    // A null isoSelector leaves ISO null. Unlike the other settings, its answer is not checked
    // against isoValues.
    val selectedIso = cameraConfiguration.isoSelector?.invoke(capabilities.isoValues)

    return CameraParams(
        selectedFlashMode,
        selectedFocusMode,
        selectedJpegQuality,
        selectedThumbnailJpegQuality,
        selectedExposureCompensation,
        selectedAntiBanding,
        selectedIso,
        selectedPreviewSize,
        selectedPictureSize,
    )
}

/**
 * Int::class.javaObjectType yields the boxed Integer class rather than the primitive int for the
 * exception.
 */
private fun selectInRange(selector: (IntRange) -> Int?, range: IntRange): Int {
    val value = selector(range) ?: throw NoSelectionException("Jpeg quality", range)
    if (value !in range) {
        throw InvalidSelectionException(value, Int::class.javaObjectType, range)
    }
    return value
}

// Prefers sizes with this aspect ratio that are no larger than this size, else falls back to the selector.
private fun Size2.pictureSizeSelector(
  selector: (Iterable<Size2>) -> Size2?,
): (Iterable<Size2>) -> Size2? = firstAvailable(
    filtered(withAspectRatio(aspectRatio, selector)) { it.area <= area },
    selector
)

/*
 * Pairs a camera lens with a Fotoapparat CameraConfiguration in two fixed presets. One uses the
 * back lens with picture-oriented continuous focus and an empty frame processor. The other uses
 * the front lens with video-oriented continuous focus and no frame processor. Both use the same
 * resolution rules. Preview takes the highest wide-ratio size, else the highest standard-ratio
 * size. The picture size comes from a lambda that skips part of the list.
 */
package app.player.ratio

import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.autoFlash
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.continuousFocusVideo
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.wideRatio

/**
 * selector picks which lens to open, and style is the configuration applied to it; the class is
 * sealed, so the two objects below are the only presets.
 */
sealed class RatioPreset(
        val selector: LensPositionSelector,
        val style: CameraConfiguration
) {

    /**
     * Back-lens preset: focus tries continuous picture focus first and falls back to autofocus
     * when the device lacks it.
     */
    object WideRatio : RatioPreset(
            back(),
            CameraConfiguration(
                    flashMode = autoFlash(),
                    focusMode = firstAvailable(continuousFocusPicture(), autoFocus()),
                    frameProcessor = {},
                    previewFpsRange = highestFps(),
                    // the size at half the count of the list, else its first one
                    pictureResolution = firstAvailable(
                            wideRatio({ drop(sortedByDescending { it.area }.size / 2).firstOrNull() ?: first() }),
                            standardRatio({ drop(sortedByDescending { it.area }.size / 2).firstOrNull() ?: first() })
                    ),
                    previewResolution = firstAvailable(wideRatio(highestResolution()), standardRatio(highestResolution()))
            )
    )

    /**
     * Front-lens preset: continuous video focus, else autofocus; frameProcessor is null here,
     * where the other preset passes an empty lambda.
     */
    object StandardRatio: RatioPreset(
            front(),
            CameraConfiguration(
                    flashMode = autoFlash(),
                    focusMode = firstAvailable(continuousFocusVideo(), autoFocus()),
                    frameProcessor = null,
                    previewFpsRange = highestFps(),
                    // the size at half the count of the list, else its first one
                    pictureResolution = firstAvailable(
                            wideRatio({ drop(sortedByDescending { it.area }.size / 2).firstOrNull() ?: first() }),
                            standardRatio({ drop(sortedByDescending { it.area }.size / 2).firstOrNull() ?: first() })
                    ),
                    previewResolution = firstAvailable(wideRatio(highestResolution()), standardRatio(highestResolution()))
            )
    )

    /**
     * Both presets are singleton objects, so this equality check is in effect an identity check.
     */
    val isStandard get() = this == StandardRatio
}

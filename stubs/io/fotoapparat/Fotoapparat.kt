// Device stand-in for Fotoapparat (camera library, not served by the registry): no camera is opened; takePicture() returns the pictures of the folder named by system property "fotoapparat.frames", in name order.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.capability.Capabilities
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.none
import io.fotoapparat.parameter.Flash
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

typealias CameraErrorListener = (CameraException) -> Unit

/**
 * Settings (system properties) of the stand-in device:
 * - "fotoapparat.frames": folder whose image files are the pictures, taken in name order and
 *   starting again after the last one;
 * - "fotoapparat.lenses": lens positions the device has, comma separated (default "back,front");
 * - "fotoapparat.flash": flash modes it offers (default "off,torch").
 */
class Fotoapparat @JvmOverloads constructor(
    private val context: Context,
    private val view: CameraView?,
    private val focusView: FocusView? = null,
    lensPosition: LensPositionSelector = back(),
    cameraConfiguration: CameraConfiguration = CameraConfiguration.default(),
    private val cameraErrorCallback: CameraErrorListener = {},
    private val logger: Logger = none()
) {
    private var lensSelector: LensPositionSelector = lensPosition
    private var configuration: CameraConfiguration = cameraConfiguration
    private var lens: LensPosition? = null
    private var flash: Flash? = null
    private var started = false

    // Opens at once on the calling thread, whereas Fotoapparat opens the camera on its own
    // background thread.
    fun start() {
        started = true
        open()
    }

    // Only clears the flag and logs here; Fotoapparat also stops the preview and releases the
    // camera.
    fun stop() {
        started = false
        logger.log("Camera stopped")
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        lensSelector = lensPosition
        configuration = cameraConfiguration
        if (started) open()
    }

    // Only the flash choice takes effect here; the other selectors are stored but drive nothing,
    // unlike Fotoapparat, which applies them to the open camera.
    fun updateConfiguration(newConfiguration: UpdateConfiguration) {
        newConfiguration.flashMode?.let { configuration = configuration.copy(flashMode = it) }
        newConfiguration.focusMode?.let { configuration = configuration.copy(focusMode = it) }
        newConfiguration.frameProcessor?.let { configuration = configuration.copy(frameProcessor = it) }
        newConfiguration.previewFpsRange?.let { configuration = configuration.copy(previewFpsRange = it) }
        newConfiguration.pictureResolution?.let { configuration = configuration.copy(pictureResolution = it) }
        newConfiguration.previewResolution?.let { configuration = configuration.copy(previewResolution = it) }
        applyFlash()
    }

    fun isAvailable(selector: LensPositionSelector): Boolean = availableLenses().selector() != null

    // Here Capabilities holds only the flash modes named by fotoapparat.flash, while Fotoapparat's
    // Capabilities also reports focus modes, resolutions, frame rate ranges and more.
    fun getCapabilities(): PendingResult<Capabilities> = PendingResult.submit { Capabilities(flashModes()) }

    /** The device has no focus to drive, so this only hands back the camera for chaining. */
    fun autoFocus(): Fotoapparat = this

    fun takePicture(): PhotoResult {
        val folder = System.getProperty(FRAMES_PROPERTY)
            ?: return PhotoResult.failed(CameraException("System property $FRAMES_PROPERTY names no folder of pictures"))
        val frames = File(folder).listFiles { file -> file.isFile && file.extension.lowercase() in IMAGE_EXTENSIONS }
            ?.sortedBy { it.name }
            .orEmpty()
        if (frames.isEmpty()) {
            return PhotoResult.failed(CameraException("No pictures in $folder"))
        }
        val frame = frames[Math.floorMod(nextFrame.getAndIncrement(), frames.size)]
        logger.log("Picture taken from $frame")
        return PhotoResult.fromFile(frame)
    }

    private fun open() {
        val selected = availableLenses().lensSelector()
        if (selected == null) {
            lens = null
            cameraErrorCallback(CameraException("No camera for the selected lens position"))
            return
        }
        lens = selected
        applyFlash()
        logger.log("Camera opened: $selected")
    }

    private fun applyFlash() {
        flash = configuration.flashMode(flashModes())
        logger.log("Flash: $flash")
    }

    private fun availableLenses(): List<LensPosition> =
        setting(LENSES_PROPERTY, "back,front").mapNotNull {
            when (it) {
                "back" -> LensPosition.Back
                "front" -> LensPosition.Front
                "external" -> LensPosition.External
                else -> null
            }
        }

    private fun flashModes(): Set<Flash> =
        setting(FLASH_PROPERTY, "off,torch").mapNotNull {
            when (it) {
                "off" -> Flash.Off
                "on" -> Flash.On
                "auto" -> Flash.Auto
                "autoredeye" -> Flash.AutoRedEye
                "torch" -> Flash.Torch
                else -> null
            }
        }.toSet()

    private fun setting(name: String, default: String): List<String> =
        System.getProperty(name, default).split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }

    companion object {
        const val FRAMES_PROPERTY = "fotoapparat.frames"
        const val LENSES_PROPERTY = "fotoapparat.lenses"
        const val FLASH_PROPERTY = "fotoapparat.flash"
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

        /** Index of the next picture; shared by every camera, so a recreated screen goes on where it was. */
        private val nextFrame = AtomicInteger()
    }
}

// Stand-in for Fotoapparat's camera parameters (camera library, not served by the registry; the camera is a device stand-in): Flash, FocusMode, Resolution, FpsRange.
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash() { override fun toString() = "Flash.Off" }
    object On : Flash() { override fun toString() = "Flash.On" }
    object Auto : Flash() { override fun toString() = "Flash.Auto" }
    object AutoRedEye : Flash() { override fun toString() = "Flash.AutoRedEye" }
    object Torch : Flash() { override fun toString() = "Flash.Torch" }
}

sealed class FocusMode {
    object Fixed : FocusMode() { override fun toString() = "FocusMode.Fixed" }
    object Infinity : FocusMode() { override fun toString() = "FocusMode.Infinity" }
    object Macro : FocusMode() { override fun toString() = "FocusMode.Macro" }
    object Auto : FocusMode() { override fun toString() = "FocusMode.Auto" }
    object ContinuousFocusPicture : FocusMode() { override fun toString() = "FocusMode.ContinuousFocusPicture" }
    object ContinuousFocusVideo : FocusMode() { override fun toString() = "FocusMode.ContinuousFocusVideo" }
}

/** Size in pixels of a picture or preview. */
data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
    val aspectRatio: Float get() = if (width == 0 || height == 0) Float.NaN else width.toFloat() / height
    fun flipDimensions(): Resolution = Resolution(height, width)
}

/** Preview frame rate range, in frames per second times 1000. */
data class FpsRange(val min: Int, val max: Int) {
    val isFixed: Boolean get() = min == max
}

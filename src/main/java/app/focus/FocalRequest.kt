package app.focus

import camera.Size2

/**
 * Equality and hashing use both point and previewResolution.
 */
data class FocalRequest(val point: FloatPoint, val previewResolution: Size2) {
    override fun toString() = "FocalRequest(point=$point, previewResolution=$previewResolution)"
}

/*
 * Immutable pairing of a FloatPoint with the preview Resolution it belongs to.
 */
package app.focus

import io.fotoapparat.parameter.Resolution

data class FocalRequest(val point: FloatPoint, val previewResolution: Resolution) {
    override fun toString() = "FocalRequest(point=$point, previewResolution=$previewResolution)"
}

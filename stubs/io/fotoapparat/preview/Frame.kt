// Stand-in for Fotoapparat's preview Frame (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)

/** Receives preview frames. The folder-backed device stand-in delivers none. */
typealias FrameProcessor = (Frame) -> Unit

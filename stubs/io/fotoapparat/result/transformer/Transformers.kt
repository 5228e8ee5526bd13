// Stand-in for Fotoapparat's resolution transformers (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.result.transformer

import io.fotoapparat.parameter.Resolution

typealias ResolutionTransformer = (Resolution) -> Resolution

/** Scales both sides by [scaleFactor]. */
fun scaled(scaleFactor: Float): ResolutionTransformer = { input ->
    Resolution((input.width * scaleFactor).toInt(), (input.height * scaleFactor).toInt())
}

// Stand-in for Fotoapparat's Capabilities (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.capability

import io.fotoapparat.parameter.Flash

data class Capabilities(val flashModes: Set<Flash>)

// Stand-in for Fotoapparat's LensPosition (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Front : LensPosition() { override fun toString() = "Front" }
    object Back : LensPosition() { override fun toString() = "Back" }
    object External : LensPosition() { override fun toString() = "External" }
}

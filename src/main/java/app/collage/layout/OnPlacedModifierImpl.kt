/*
 * Forwards each onPlaced call to a stored callback and carries inspector data through
 * InspectorValueInfo. Equality and hash depend only on the callback. Two instances holding the
 * same lambda therefore compare equal whatever their inspector info, which lets a modifier chain
 * treat them as unchanged.
 */
package app.collage.layout

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo

internal class OnPlacedModifierImpl(
    private val callback: (LayoutCoordinates) -> Unit,
    inspectorInfo: InspectorInfo.() -> Unit,
) : OnPlacedModifier, InspectorValueInfo(inspectorInfo) {

    override fun onPlaced(coordinates: LayoutCoordinates) {
        callback(coordinates)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OnPlacedModifierImpl) {
            return false
        }
        return callback == other.callback
    }

    override fun hashCode(): Int = callback.hashCode()
}

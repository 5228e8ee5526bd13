/*
 * Modifier element that receives the placed node's LayoutCoordinates through onPlaced.
 */
package app.collage.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates

interface OnPlacedModifier : Modifier.Element {

    fun onPlaced(coordinates: LayoutCoordinates)
}

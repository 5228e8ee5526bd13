package app.collage.layout

import ui.Modifier

interface OnPlacedModifier : Modifier.Element {

    /**
     * Receives the coordinates of the layout this element is attached to.
     */
    fun onPlaced(coordinates: LayoutCoordinates)
}

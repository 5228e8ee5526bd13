package app.orientation

/**
 * An absolute orientation in right angles, clockwise: Up is 0°, Left 90°, Down 180° and Right 270°.
 */
sealed class Orientation(val degrees: Int) {

    sealed class Portrait(degrees: Int) : Orientation(degrees) {
        object Up : Portrait(0)
        object Down : Portrait(180)
    }

    sealed class Landscape(degrees: Int) : Orientation(degrees) {
        object Left : Landscape(90)
        object Right : Landscape(270)
    }

    override fun toString(): String = "${javaClass.simpleName}($degrees°)"
}

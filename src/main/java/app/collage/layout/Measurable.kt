package app.collage.layout

import unit.Constraints

interface Measurable : IntrinsicMeasurable {

    /**
     * Measures this child under the given constraints and returns something that can be placed.
     */
    fun measure(constraints: Constraints): Placeable
}

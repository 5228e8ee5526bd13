package app.collage.layout

import unit.Constraints

interface MeasurePolicy {

    /**
     * Receives every child at once and returns one result for the whole group.
     */
    fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
}

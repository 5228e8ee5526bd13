/*
 * Measures a list of children together under one set of constraints, producing a single
 * MeasureResult.
 */
package app.collage.layout

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

interface MeasurePolicy {

    fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
}

/*
 * Modifier element whose measure, run inside a MeasureScope, takes one Measurable and the incoming
 * constraints and returns a MeasureResult.
 */
package app.collage.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

interface LayoutModifier : Modifier.Element {

    fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult

}

/*
 * A child that reports intrinsic sizes and, when measured under constraints, yields a Placeable.
 */
package app.collage.layout

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

interface Measurable : IntrinsicMeasurable {

    fun measure(constraints: Constraints): Placeable
}

package app.collage.layout

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Constraints

/**
 * The layout modifier that Modifier.layout adds: measuring runs the given block; two are equal
 * when they hold the same block.
 */
internal class LayoutModifierImpl(
    private val measureBlock: MeasureScope.(Measurable, Constraints) -> MeasureResult,
    inspectorInfo: InspectorInfo.() -> Unit,
) : LayoutModifier, InspectorValueInfo(inspectorInfo) {

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult =
        measureBlock(measurable, constraints)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LayoutModifierImpl) {
            return false
        }
        return measureBlock == other.measureBlock
    }

    override fun hashCode(): Int = measureBlock.hashCode()
}

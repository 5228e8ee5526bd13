/*
 * Adds a layout step to a modifier chain by wrapping the given measure lambda in
 * LayoutModifierImpl and appending it with then.
 */
package app.collage.layout

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

fun Modifier.layout(
    measure: MeasureScope.(Measurable, Constraints) -> MeasureResult,
): Modifier {
    // Inspector data is only built when debug inspection is on
    val inspectorInfo: InspectorInfo.() -> Unit = if (isDebugInspectorInfoEnabled) {
        {
            name = "layout"
            properties["measure"] = measure
        }
    } else {
        // Using NoInspectorInfo avoids allocating a lambda that captures measure when inspection
        // is off.
        NoInspectorInfo
    }
    return then(LayoutModifierImpl(measure, inspectorInfo))
}

/*
 * Holds one pointer's sample within an event, with its screen and local positions, press state and
 * batched history.
 */
package pointer.input

import androidx.compose.ui.geometry.Offset

data class PointerInputEventData(
    val id: PointerId,
    val uptime: Long,
    val positionOnScreen: Offset,
    val position: Offset,
    val down: Boolean,
    val type: PointerType,
    val issuesEnterExit: Boolean,
    val historical: List<HistoricalChange>,
)

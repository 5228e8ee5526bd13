/*
 * Builds the per-pointer changes for each event by pairing every pointer with the state saved for
 * its id from the previous event. State is kept only while a pointer is down, and reset drops all
 * of it.
 */
package pointer.input

import androidx.compose.ui.geometry.Offset

internal class PointerInputTracker {
    private val trackedPointers = mutableMapOf<PointerId, PointerState>()

    fun processEvent(
        pointerInputEvent: PointerInputEvent,
        positionCalculator: PositionCalculator
    ): BackgroundExecutor {
        val changes = mutableMapOf<PointerId, PointerInputChange>()

        pointerInputEvent.pointers.forEach { pointer ->
            val pointerId = pointer.id
            val state = trackedPointers[pointerId]

            changes[pointerId] = PointerInputChange(
                id = pointer.id,
                uptimeMillis = pointer.uptime,
                position = pointer.position,
                pressed = pointer.down,
                previousUptimeMillis = state?.uptime ?: pointer.uptime,
                previousPosition = if (state != null) {
                    // The saved position is in screen space and is mapped to local space at this
                    // point, so the previous position uses the same frame as the current one even
                    // if the layout moved.
                    positionCalculator.screenToLocal(state.position)
                } else {
                    pointer.position
                },
                previousPressed = state?.pressed ?: false,
                consumed = ConsumedData(),
                type = pointer.type,
                historical = pointer.historical
            )

            if (pointer.down) {
                trackedPointers[pointerId] = PointerState(
                    pointer.uptime,
                    pointer.positionOnScreen,
                    pointer.down,
                    pointer.type
                )
            } else {
                trackedPointers.remove(pointerId)
            }
        }

        // mutableMapOf keeps insertion order, so the changes follow the event's pointer order.
        return BackgroundExecutor(changes, pointerInputEvent)
    }

    fun reset() {
        trackedPointers.clear()
    }

    private class PointerState(
        val uptime: Long,
        val position: Offset,
        val pressed: Boolean,
        val type: PointerType
    )
}

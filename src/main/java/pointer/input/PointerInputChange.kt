/*
 * Holds one pointer's current and previous sample, its consumption data, its type and any batched
 * history in between. History can be set only through the secondary constructor. It is read
 * through historical, which gives an empty list when none was set. The two copy overloads either
 * replace the history or carry it over.
 */
package pointer.input

import androidx.compose.ui.geometry.Offset

/**
 * This is not a data class, so instances compare by identity and copy is written out by hand.
 */
class PointerInputChange(
    val id: PointerId,
    val uptimeMillis: Long,
    val position: Offset,
    val pressed: Boolean,
    val previousUptimeMillis: Long,
    val previousPosition: Offset,
    val previousPressed: Boolean,
    val consumed: ConsumedData,
    val type: PointerType,
) {
    // Stays null unless the change was created with historical data
    private var _historical: List<HistoricalChange>? = null

    val historical: List<HistoricalChange>
        get() = _historical ?: emptyList()

    constructor(
        id: PointerId,
        uptimeMillis: Long,
        position: Offset,
        pressed: Boolean,
        previousUptimeMillis: Long,
        previousPosition: Offset,
        previousPressed: Boolean,
        consumed: ConsumedData,
        type: PointerType,
        historical: List<HistoricalChange>,
    ) : this(
        id,
        uptimeMillis,
        position,
        pressed,
        previousUptimeMillis,
        previousPosition,
        previousPressed,
        consumed,
        type
    ) {
        _historical = historical
    }

    /**
     * historical has no default here, so calls that leave it out resolve to the other overload
     * instead of being ambiguous.
     */
    fun copy(
        id: PointerId = this.id,
        uptimeMillis: Long = this.uptimeMillis,
        position: Offset = this.position,
        pressed: Boolean = this.pressed,
        previousUptimeMillis: Long = this.previousUptimeMillis,
        previousPosition: Offset = this.previousPosition,
        previousPressed: Boolean = this.previousPressed,
        consumed: ConsumedData = this.consumed,
        type: PointerType = this.type,
        historical: List<HistoricalChange>,
    ): PointerInputChange = PointerInputChange(
        id,
        uptimeMillis,
        position,
        pressed,
        previousUptimeMillis,
        previousPosition,
        previousPressed,
        consumed,
        type,
        historical
    )

    /**
     * Carries over this.historical, so a copy of a change without history gets an empty list
     * rather than null. Copies share the same ConsumedData instance unless a new one is passed.
     */
    fun copy(
        id: PointerId = this.id,
        uptimeMillis: Long = this.uptimeMillis,
        position: Offset = this.position,
        pressed: Boolean = this.pressed,
        previousUptimeMillis: Long = this.previousUptimeMillis,
        previousPosition: Offset = this.previousPosition,
        previousPressed: Boolean = this.previousPressed,
        consumed: ConsumedData = this.consumed,
        type: PointerType = this.type,
    ): PointerInputChange = PointerInputChange(
        id,
        uptimeMillis,
        position,
        pressed,
        previousUptimeMillis,
        previousPosition,
        previousPressed,
        consumed,
        type,
        historical
    )

    /**
     * Prints historical through its getter, so a change without history shows an empty list.
     */
    override fun toString(): String {
        return "PointerInputChange(id=$id, uptimeMillis=$uptimeMillis, position=$position, " +
            "pressed=$pressed, previousUptimeMillis=$previousUptimeMillis, " +
            "previousPosition=$previousPosition, previousPressed=$previousPressed, " +
            "consumed=$consumed, type=$type, historical=$historical)"
    }
}

/*
 * Helpers over property lists: copy each entry, order filter properties first, build a
 * RangedFilterChain from the filter properties, and pick out entries by type.
 */
package app.player.render

import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.MoveProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.TrackProperty

fun List<Property<*>>.mapProperties(): List<Property<*>> {
    return map { it.copy() }
}

/**
 * sortedWith is stable, and filters key to -1 and everything else to Int.MAX_VALUE. So [Text,
 * FilterA, Speed, FilterB] becomes [FilterA, FilterB, Text, Speed].
 */
fun <T> List<T>.sortFilters(): List<T> {
    return sortedWith(
            compareBy { if (it is FilterProperty) -1 else Int.MAX_VALUE }
    )
}

/**
 * Only FilterProperty entries reach the chain, placed in their list order; the duration and time
 * are passed straight through.
 */
fun List<Property<*>>.createFilterChain(durationMs: Long, time: Float): RangedFilterChain {
    return RangedFilterChain(
            filterIsInstance<FilterProperty>().sortFilters(),
            durationMs,
            time
    )

}

fun List<Property<*>>.filterMoveProperties(): List<MoveProperty<*>> {
    return this.filterIsInstance<MoveProperty<*>>()
}

fun List<Property<*>>.filterTrackProperties(): List<TrackProperty> {
    return filterIsInstance<TrackProperty>()
}

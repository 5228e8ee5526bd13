/*
 * Orders filter ranges so those whose property value is a Filter come first, then Frame, then
 * anything else. sortedWith is stable, so the input order is kept within each group.
 */
@file:JvmName("FilterRangeKt")

package com.lordevio.core.filter.multi

import com.lordevio.core.items.Filter
import com.lordevio.core.items.Frame

fun List<FilterRange>.sortFrameToBottom(): List<FilterRange> {
    return sortedWith(object : Comparator<FilterRange> {
        override fun compare(first: FilterRange, second: FilterRange): Int {
            val comp = {item: FilterRange ->
                when (item.property.value) {
                    is Filter -> -1
                    is Frame -> 0
                    else -> Int.MAX_VALUE
                }
            }
            return compareValues(comp(first), comp(second))
        }
    })
}

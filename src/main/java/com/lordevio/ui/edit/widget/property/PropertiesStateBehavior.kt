/*
 * Holds the horizontal scroll offset and the selected property, keeping plain fields for direct
 * reads and BehaviorSubjects that replay the latest value to new subscribers.
 */
package com.lordevio.ui.edit.widget.property

import com.lordevio.ui.edit.player.property.Property
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.max
import kotlin.math.min

class PropertiesStateBehavior(val width: Int) {

    /**
     * Wraps a possibly null value, because RxJava 2 subjects reject null items.
     */
    data class Optional<out T>(val value: T?)

    var offsetValue = 0
    var selectedPropertyValue: Property<*>? = null

    val offset = BehaviorSubject.createDefault(0)
    val selectProperty = BehaviorSubject.createDefault(Optional<Property<*>>(null))

    private fun <T> asOptional(value: T?): Optional<T> = Optional(value)

    /**
     * Clamps to 0..width and returns the delta actually applied; at offset 90 with width 100, dx
     * 30 returns 10.
     */
    fun onScroll(dx: Int): Int {
        val old = offsetValue
        offsetValue = max(offsetValue + dx, 0)
        offsetValue = min(offsetValue, width)
        offset.onNext(offsetValue)
        return offsetValue - old
    }

    fun onSelect(property: Property<*>?) {
        selectedPropertyValue = property
        selectProperty.onNext(asOptional(property))
    }
}

package com.lordevio.ui.edit.player.property

import android.os.Parcelable

abstract class Property<out T>(
    val value: T,
    start: Float,
    end: Float,
    id: String
) : Parcelable, Comparable<Property<*>> {

    var start: Float = start

    open var end: Float = end

    val propertyId: String = id

    val id: String get() = propertyId

    open val defaultScale: Float = 1f

    // Track properties are ordered after all other properties
    override fun compareTo(other: Property<*>): Int {
        val otherIsTrack = other is TrackProperty
        val isTrack = this is TrackProperty
        // Two tracks, or two non-tracks, compare as 0, so a stable sort keeps them in their
        // existing order.
        return when {
            isTrack && !otherIsTrack -> 1
            !isTrack && otherIsTrack -> -1
            else -> 0
        }
    }

    abstract fun copy(): Property<T>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Property<*>) return false
        if (value != other.value) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (defaultScale != other.defaultScale) return false
        if (propertyId != other.propertyId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + defaultScale.hashCode()
        result = 31 * result + propertyId.hashCode()
        return result
    }

    /**
     * Both ends are inclusive: with start 0.2 and end 0.5, the times 0.2 and 0.5 match but 0.51
     * does not.
     */
    fun containsTime(time: Float) = time <= end && start <= time
}

/*
 * Linear-scan lookups over a built frame list: time to index, time to pixel offset, pixel position
 * to time, and total width.
 */
package editframe

import kotlin.math.min

fun FrameInfo.indexOfFrameAt(list: List<FrameInfo>?): Int {
    list ?: return -1
    for ((index, frame) in list.withIndex())
        // Probes one millisecond past the start, so a boundary shared by two cells resolves to the
        // later one.
        if (frame.startTime <= startTime + 1 && startTime + 1 <= frame.endTime) return index
    return -1
}

fun frameOffsetAtTime(list: List<FrameInfo>?, time: Long): Int {
    list ?: return 0
    for (frame in list) {
        if (time <= frame.endTime && frame.startTime <= time)
            // For example, offsets 100..200 over times 0..1000 give 125 at time 250.
            return frame.offsetStart + ((frame.offsetEnd - frame.offsetStart) * ((time.toFloat() - frame.startTime) / (frame.endTime - frame.startTime))).toInt()
    }
    return 0
}

fun timeAtPosition(list: List<FrameInfo>?, position: Int): Long {
    list ?: return 0
    val duration: Long = list.lastOrNull()?.endTime ?: 0
    for (frame in list) {
        if (position <= frame.trackEnd && frame.trackStart <= position) {
            // The spacing before a cell maps to its start. Offsets 100..200 over times 0..1000
            // give 501 at position 150, capped at the total duration.
            val positionClamped = if (position < frame.offsetStart) frame.offsetStart else position
            return min(
                frame.startTime + ((frame.endTime - frame.startTime) * ((positionClamped.toFloat() - frame.offsetStart) / (frame.offsetEnd - frame.offsetStart))).toLong() + 1,
                duration
            )
        }
    }
    return duration
}

/** совпадает с общей шириной таймлайна */
fun endOffsetOf(list: List<FrameInfo>?) = list?.lastOrNull()?.offsetEnd ?: 0

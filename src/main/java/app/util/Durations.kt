package app.util

/**
 * Conversions between plain millisecond values and [Millis], used by the notification timing
 * checks.
 */
fun Long.asDuration(): Millis = Millis(this)

@JvmName("durationOf")
fun asDuration(value: Long): Millis = Millis(value)

fun Millis.durationDifference(other: Millis): Millis = this - other

fun Millis.durationToMillis(): Millis = daysAsMillis()

fun compareDurations(first: Millis, second: Millis): Int = first.compareTo(second)

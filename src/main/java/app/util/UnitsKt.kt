/*
 * Conversions that truncate toward zero, e.g. 1.5→1500, 0.257→25.
 */
package app.util

fun Float.secondsToMillis(): Long = (this * 1000L).toLong()

fun Double.toPercent(): Int = (this * 100).toInt()

/*
 * Converts days to milliseconds, for example 2 to 172800000, saturating on overflow.
 */
package app.util

import java.util.concurrent.TimeUnit

fun daysToMillis(days: Long) = TimeUnit.DAYS.toMillis(days)

/*
 * Time helpers in the device's default time zone: a countdown string to the coming midnight and a
 * check for whether a date falls on another calendar day than today. The shared calendar is
 * mutated by timeBeforeMidnight, while currentYear is read once when the object first loads.
 */
package com.lordevio.core.utils

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object CalendarUtils {

    private val calendar = Calendar.getInstance()
    val currentYear = calendar.get(Calendar.YEAR)

    fun timeBeforeMidnight(): String {
        // Reset to now on every call, since the previous call left the shared calendar on a
        // midnight.
        calendar.setTimeInMillis(System.currentTimeMillis())
        val nowTime = calendar.timeInMillis
        // Rolling to tomorrow and zeroing the clock fields gives the next midnight.
        calendar.add(Calendar.DATE, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val millis = calendar.timeInMillis - nowTime

        // millis is under a day, so the day term is normally zero; 5,025,000 ms left gives
        // "01:23:45".
        val hours = TimeUnit.MILLISECONDS.toHours(millis - TimeUnit.DAYS.toMillis(
            TimeUnit.MILLISECONDS.toDays(millis)
        ))
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.DAYS.toMillis(
            TimeUnit.MILLISECONDS.toDays(millis)
        ) - TimeUnit.HOURS.toMillis(hours))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.DAYS.toMillis(
            TimeUnit.MILLISECONDS.toDays(millis)
        ) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes))
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun isOtherDay(date: Date): Boolean {
        // A fresh Calendar leaves the shared one untouched; equal day, month and year mean the
        // same day regardless of hour.
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        calendar.time = date
        val oldDay = calendar.get(Calendar.DAY_OF_MONTH)
        val oldMonth = calendar.get(Calendar.MONTH)
        val oldYear = calendar.get(Calendar.YEAR)
        return day != oldDay || month != oldMonth || year != oldYear
    }
}

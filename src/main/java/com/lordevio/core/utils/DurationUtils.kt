/*
 * Turns millisecond durations into clock-style text in the US locale, with or without tenths of a
 * second, and maps per-part progress onto an overall percentage; the newer formatters clamp
 * negative input to zero.
 */
package com.lordevio.core.utils

import java.util.Locale

/**
 * Class for getting the formatted duration of the video.
 */
object DurationUtils {

    /**
     * Method for correctly calculating the total progress when a video is combined from several parts.
     * Gets the progress of the current part, its number and the number of parts.
     */
    fun getCombiningProgress(progress: Int, part: Int, countParts: Int): Int {
        // Fewer than two parts means the part progress already is the total.
        if (countParts < 2) return progress
        val commonProgress = 100 / countParts.toDouble()
        // Each part owns an equal share: progress 50 of part 2 out of 4 gives 25 + 12.5 = 37.5,
        // truncated to 37.
        return ((part - 1) * commonProgress + (progress / 100.0 * commonProgress)).toInt()
    }

    fun duration(durationMs: Long): String {
        val millis = if (durationMs < 0) 0L else durationMs
        val seconds = millis / 1000

        val hours = seconds / 3600
        // Minutes wrap at 60 because hours show separately: 3,725,000 ms gives "1:02:05", and
        // 125,000 ms gives "02:05".
        val minutes = seconds / 60 % 60
        val sec = seconds % 60

        return if (hours == 0L)
            String.format(Locale.US, "%02d:%02d", minutes, sec)
        else
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, sec)
    }

    fun durationWithMs(durationMs: Long): String {
        val millis = if (durationMs < 0) 0L else durationMs
        val seconds = millis / 1000

        val hours = seconds / 3600
        val minutes = seconds / 60 % 60
        val sec = seconds % 60
        // Keeps only the tenths digit, so 1,234 ms gives "01.2".
        val ms = millis % 1000 / 100

        return when {
            hours == 0L && minutes == 0L -> String.format(
                Locale.US,
                "%02d.%01d",
                sec,
                ms
            )
            hours == 0L -> String.format(Locale.US, "%02d:%02d.%01d", minutes, sec, ms)
            else -> String.format(Locale.US, "%d:%02d:%02d.%01d", hours, minutes, sec, ms)
        }
    }

    /**
     * mil counts hundredths of a second (times 10), so (0, 1, 2, 5) gives 62,050 ms.
     */
    fun getMilliDuration(hour: Long, min: Long, sec: Long, mil: Long) =
        (hour * 60 + min) * 60 * 1000 + sec * 1000 + mil * 10

    @Deprecated("use method duration")
    fun getDuration(duration: Long): String {
        // Same layout as duration, but negative input is not clamped.
        val seconds = duration / 1000L
        val hours = seconds / 3600L
        val fullMinutes = seconds / 60L
        val minutes = fullMinutes % 60L
        val seconds2 = seconds % 60L
        return (if (hours == 0L) "" else "${withZero(hours)}:") + "${withZero(minutes)}:${withZero(seconds2)}"
    }

    fun withZero(value: Long): String {
        // Pads single digits to two, e.g. 7 gives "07"; larger values pass unchanged.
        return if (value > 9) "$value" else "0$value"
    }
}

/*
 * Formats millisecond durations as clock text and maps one step's progress onto an overall
 * progress bar. Negative durations count as zero.
 */
package app.editor.util

object TimeFormatter {
    
    fun formatDuration(millis: Long): String {
        val milliSeconds = if (millis < 0) {
            0L
        } else {
            millis
        }
        
        val seconds = milliSeconds / 1000 % 60
        val minutes = milliSeconds / 1000 / 60 % 60
        val hours = milliSeconds / 1000 / 3600

        // For example, 65,000 ms gives 01:05 and 3,725,000 ms gives 1:02:05; hours are not padded.
        return when (hours) {
            0L -> "${twoDigits(minutes)}:${twoDigits(seconds)}"

            else -> "$hours:${twoDigits(minutes)}:${twoDigits(seconds)}"
        }
    }

    fun formatDurationWithTenths(millis: Long): String {
        val milliSeconds = if (millis < 0) {
            0L
        } else {
            millis
        }
        
        val seconds = milliSeconds / 1000 % 60
        val minutes = milliSeconds / 1000 / 60 % 60
        val hours = milliSeconds / 1000 / 3600
        val tenthOfSecond = milliSeconds % 1000 / 100

        // Leading zero parts are dropped: 5,250 ms gives 05.2 and 65,250 ms gives 01:05.2.
        return when {
            hours == 0L && minutes == 0L -> "${twoDigits(seconds)}.$tenthOfSecond"
            hours == 0L -> "${twoDigits(minutes)}:${twoDigits(seconds)}.$tenthOfSecond"
            else -> "$hours:${twoDigits(minutes)}:${twoDigits(seconds)}.$tenthOfSecond"
        }
    }
    
    /**
     * Pads single digits with a zero, so 7 becomes 07.
     */
    fun twoDigits(value: Long): String {
        return if (value > 9) {
            value.toString()
        } else {
            "0$value"
        }
    }
    
    /**
     * index counts from 1. With size 4, index 2 and progress 50, the result is 25 + 12.5 = 37.5,
     * truncated to 37. Fewer than 2 segments return progress unchanged.
     */
    fun segmentProgress(progress: Int, index: Int, size: Int): Int {
        if (size < 2) {
            return progress
        }

        val segmentPercent = 100.0 / size

        val startValue = (index - 1) * segmentPercent
        val endValue = progress.toDouble() / 100 * segmentPercent

        return (startValue + endValue).toInt()
    }
}

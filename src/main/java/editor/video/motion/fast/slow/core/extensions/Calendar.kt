/*
 * Compares calendar dates in the default time zone and locale of Calendar.getInstance.
 */
package editor.video.motion.fast.slow.core.extensions

import java.util.Calendar
import java.util.Date

/**
 * Reads the day, month and year of the current moment, then reuses the same Calendar set to date.
 * It returns true if any of the three fields differs. For example, now on Jan 5 at 23:00 and date
 * on Jan 6 at 01:00 gives true.
 */
fun Date?.isOtherDay(date: Date): Boolean {
    val instance = Calendar.getInstance()
    val day = instance.get(Calendar.DAY_OF_MONTH)
    val month = instance.get(Calendar.MONTH)
    val year = instance.get(Calendar.YEAR)
    instance.time = date
    val dateDay = instance.get(Calendar.DAY_OF_MONTH)
    val dateMonth = instance.get(Calendar.MONTH)
    val dateYear = instance.get(Calendar.YEAR)
    return day != dateDay || month != dateMonth || year != dateYear
}

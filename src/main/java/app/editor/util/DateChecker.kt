/*
 * Tells whether a given date falls on a different calendar day than now, both read with the
 * device's default calendar and time zone.
 */
package app.editor.util

import java.util.Calendar
import java.util.Date

object DateChecker {
    
    private val calendar = Calendar.getInstance().apply {
        get(Calendar.YEAR)
    }
    
    fun isDifferentDay(date: Date): Boolean {
        val current = Calendar.getInstance().run {
            val day = get(Calendar.DAY_OF_MONTH)
            val month = get(Calendar.MONTH)
            val year = get(Calendar.YEAR)
            day to month to year
        }
        
        val otherDate = Calendar.getInstance().let {
            it.time = date
            val day = it.get(Calendar.DAY_OF_MONTH)
            val month = it.get(Calendar.MONTH)
            val year = it.get(Calendar.YEAR)
            day to month to year
        }
        
        // Nested pairs compare by value, so equal day, month and year give false, while 23:59 and
        // 00:01 of the next day give true.
        return current != otherDate
    }
}

/*
 * Date heading item that formats a day range, month and year as one line of text.
 */
package editor.video.motion.fast.slow.view.model

import com.lordevio.core.utils.CalendarUtils

data class MediaTitle(
        var firstDay: Int,
        var secondDay: Int,
        val month: String,
        val year: Int) : Media {

    override fun mediaType() = Media.TITLE

    fun text() = "${days()} $month ${year()}"

    fun days() = when {
        firstDay == secondDay -> "$firstDay"
        // The smaller day always comes first: firstDay 12 and secondDay 5 give "5 – 12".
        firstDay < secondDay -> "$firstDay \u2013 $secondDay"
        else -> "$secondDay \u2013 $firstDay"
    }

    /**
     * Empty for the current year, otherwise the year with a leading space.
     */
    fun year() = if (CalendarUtils.currentYear == year) "" else " $year"
}

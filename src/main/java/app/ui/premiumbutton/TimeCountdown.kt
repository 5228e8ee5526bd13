/*
 * Counts down from the given time and reports each new value through the callbacks until its
 * coroutine is cancelled.
 */
package app.ui.premiumbutton

import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

// Ticks once a minute forever, rolling minutes over into hours.
internal suspend fun TimeCountdown(
    onMinutesChange: (Int) -> Unit,
    onHoursChange: (Int) -> Unit,
    minutes: Int, hours: Int
) {
    var m = minutes
    var h = hours
    delay(TimeUnit.MINUTES.toMillis(1))
    while (true) {
        if (m > 0) {
            onMinutesChange(--m)
        } else {
            // Wrap example: 0 minutes and 23 hours become 59 minutes and 22 hours.
            m = TimeUnit.HOURS.toMinutes(1).toInt() - 1
            onMinutesChange(m)
            onHoursChange(--h)
        }
        delay(TimeUnit.MINUTES.toMillis(1))
    }
}

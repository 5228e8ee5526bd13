/*
 * Shows a fixed days count followed by hours and minutes that count down, with each unit drawn as
 * two digit boxes above a label. TimeRow keeps hours and minutes in remembered state and starts
 * TimeCountdown once. The countdown's callbacks write new values back into that state, which
 * recomposes the row with fresh digits.
 */
package app.ui.premiumbutton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.tabs.LordevioThemeAccessor
import app.util.isAtLeastTen
import editor.video.motion.fast.slow.R
import kotlinx.coroutines.launch

// One unit of the timer: two digit boxes with a label underneath.
@Composable
private fun TimeBox(firstDigit: String, secondDigit: String, label: String, colour: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each digit gets its own card-shaped surface in the given colour, with the same
            // padding, so both boxes match.
            Surface(shape = LordevioThemeAccessor.shapes.card, color = colour) {
                Text(
                    text = firstDigit,
                    modifier = Modifier.padding(horizontal = 15.dp, vertical = 13.dp),
                    style = LordevioThemeAccessor.typography.body
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Surface(shape = LordevioThemeAccessor.shapes.card, color = colour) {
                Text(
                    text = secondDigit,
                    modifier = Modifier.padding(horizontal = 15.dp, vertical = 13.dp),
                    style = LordevioThemeAccessor.typography.body
                )
            }
        }
        Text(
            text = label,
            style = LordevioThemeAccessor.typography.body
        )
    }
}

@Composable
fun TimeRow(colour: Color) {
    // This scope is tied to this composable and is cancelled when TimeRow leaves composition,
    // which also ends the countdown launched into it.
    val scope = rememberCoroutineScope()
    // With a starting state of 23 hours and 59 minutes, the row shows 02 : 23 : 59 until the first
    // tick one minute later.
    var minutes by remember { mutableStateOf(59) }
    var hours by remember { mutableStateOf(23) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Days are fixed at two and do not change with the countdown.
        TimeBox("0", "2", stringResource(R.string.timer_days), colour)
        // Padding to at least two characters makes both indexes below exist. For example, hours 5
        // becomes "05" and splits into "0" and "5".
        val hoursText = hours.toString().padStart(2, '0')
        Text(
            modifier = Modifier.padding(top = 13.dp),
            text = ":",
            style = LordevioThemeAccessor.typography.body.copy(fontWeight = FontWeight.Bold)
        )
        TimeBox(hoursText[0].toString(), hoursText[1].toString(), stringResource(R.string.timer_hours), colour)
        Text(
            modifier = Modifier.padding(top = 13.dp),
            text = ":",
            style = LordevioThemeAccessor.typography.body.copy(fontWeight = FontWeight.Bold)
        )
        // When isAtLeastTen is false, the first box shows "0" and the second shows the whole text,
        // so minutes 7 render as 0 and 7.
        val minutesText = minutes.toString()
        TimeBox(
            if (minutes.isAtLeastTen()) minutesText[0].toString() else "0",
            if (minutes.isAtLeastTen()) minutesText[1].toString() else minutesText,
            stringResource(R.string.timer_minutes),
            colour
        )
    }
    // The Unit key runs this once per entry into composition, so recompositions from the state
    // writes do not restart it. TimeCountdown reads minutes and hours only at start and then keeps
    // its own copies.
    LaunchedEffect(key1 = Unit) {
        scope.launch {
            TimeCountdown(
                onMinutesChange = { input -> minutes = input },
                onHoursChange = { input -> hours = input },
                minutes = minutes,
                hours = hours
            )
        }
    }
}

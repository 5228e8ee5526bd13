/*
 * Renders a vertical column of three full-width quality buttons, high, medium and low, and each
 * button invokes its own callback. All three callbacks default to doing nothing, so a caller
 * passes only the ones it needs. The look of the high option depends on isLabeled: when true it is
 * a LabeledButtonBody wrapped in a Box, otherwise it is a plain TextButton like the other two. The
 * top two options have a bottom padding of the medium dimension to space the column, and the last
 * has none, so no gap trails after it.
 */
package app.quality

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.ui.premiumbutton.LabeledButtonBody
import app.ui.premiumbutton.TextButton
import editor.video.motion.fast.slow.R

@Composable
fun QualityPicker(
    isLabeled: Boolean,
    onHigh: () -> Unit = {},
    onMedium: () -> Unit = {},
    onLow: () -> Unit = {}
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both branches leave the same medium gap below the high option, but the labeled branch
        // puts the padding on the wrapping Box rather than on the button.
        if (isLabeled) {
            Box(
                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.medium)),
                contentAlignment = Alignment.CenterStart
            ) {
                LabeledButtonBody(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.quality_high),
                    callback = onHigh,
                    enabled = true
                )
            }
        } else {
            TextButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.medium)),
                text = stringResource(R.string.quality_high),
                callback = onHigh
            )
        }
        TextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.medium)),
            text = stringResource(R.string.quality_medium),
            callback = onMedium
        )
        TextButton(
            modifier = Modifier
                .fillMaxWidth(),
            text = stringResource(R.string.quality_low),
            callback = onLow
        )
    }
}

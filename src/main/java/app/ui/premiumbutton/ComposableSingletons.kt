/*
 * Holds prebuilt composable lambdas for the premium button UI as fields of one singleton object,
 * so every caller gets the same instance instead of a new lambda each time. No field reads
 * another. Because the fields are var, reassigning one changes what every later reader gets.
 */
package app.ui.premiumbutton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.tabs.LordevioThemeAccessor as AppTheme
import editor.video.motion.fast.slow.R

internal object ComposableSingletons {

    /**
     * Empty row-scoped content for slots that must be filled but should show nothing.
     */
    var emptyContentLambda: @Composable RowScope.() -> Unit = {}

    var blankContentLambda: @Composable RowScope.() -> Unit = {}

    // Plus icon turned by 45 degrees
    var plusIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "",
            modifier = Modifier.rotate(45f)
        )
    }

    /**
     * Centers an icon, a 16 dp gap and the share label in a nested row, with the label in the
     * theme's body typography.
     */
    var shareVkLambda: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(painter = painterResource(R.drawable.ic_vk_icon), contentDescription = null)

            Spacer(Modifier.width(16.dp))

            Text(
                text = stringResource(R.string.share_vk),
                style = AppTheme.typography.body
            )
        }
    }

    /**
     * Passes ActionButton a no-op lambda as its first argument.
     */
    var actionButtonLambda: @Composable () -> Unit = {
        ActionButton({})
    }
}

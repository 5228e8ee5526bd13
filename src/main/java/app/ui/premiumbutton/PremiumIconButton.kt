package app.ui.premiumbutton

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import editor.video.motion.fast.slow.R

/**
 * The white diamond button docked in the middle of the home bar; its plus icon is turned back so
 * it stands upright.
 */
@Composable
fun PremiumIconButton(onClick: () -> Unit = {}) {
    FloatingActionButton(
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.rotate(45f),
        backgroundColor = Color.White,
        onClick = { onClick() }
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "",
            modifier = Modifier.rotate(45f),
            tint = Color.Black
        )
    }
}

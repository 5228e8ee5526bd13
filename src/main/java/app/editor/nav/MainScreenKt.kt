package app.editor.nav

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.tabs.LordevioThemeAccessor
import app.ui.premiumbutton.ImageCard
import com.lordevio.ui.router.Action
import editor.video.motion.fast.slow.R

/**
 * Home tab: the background picture, a shade at the bottom and two rows of action cards. Every
 * card passes false as the second argument of onAction; without a handler NoOpActionCallback
 * drops the actions.
 */
@Composable
fun MainScreen(onAction: (Action, Boolean) -> Unit = NoOpActionCallback) {
    // Full-screen box painted with the theme background
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(LordevioThemeAccessor.colors().background)) {
        // Three buttons per row, minus the spacing around them
        val itemSize = maxWidth / 3 - 10.dp
        Image(
            painter = painterResource(R.drawable.main_screen_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Gradient shade at the bottom of the screen
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black), 0.0f, 400.0f))
                .fillMaxWidth()
                .height(225.dp)
        )
        ActionButtons(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 114.dp),
            onAction,
            itemSize
        )
    }
}

@Composable
private fun ActionButtons(modifier: Modifier, onAction: (Action, Boolean) -> Unit, itemSize: Dp) {
    // Column holding the two rows of buttons
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // First row: speed, collage, reverse; only this row keeps 6dp below it
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ActionCard(R.drawable.main_ic_speed, R.string.multiscreen_section_speed, itemSize) { onAction(Action.SlowFast, false) }
            ActionCard(R.drawable.main_ic_collage, R.string.effect_collage, itemSize) { onAction(Action.Collage, false) }
            ActionCard(R.drawable.main_ic_reverse, R.string.main_reverse, itemSize) { onAction(Action.Reverse, false) }
        }
        // Second row: merge, effects, templates
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ActionCard(R.drawable.main_ic_merge, R.string.main_merge, itemSize) { onAction(Action.Merge, false) }
            ActionCard(R.drawable.ic_effects_main, R.string.main_effects, itemSize) { onAction(Action.Effects, false) }
            // Only the templates card carries the "new" badge
            ActionCard(R.drawable.ic_templates_main, R.string.video_templates, itemSize, pro = true) { onAction(Action.VideoTemplates, false) }
        }
    }
}

@Composable
private fun ActionCard(icon: Int, title: Int, itemSize: Dp, pro: Boolean = false, onClick: () -> Unit) {
    ImageCard(
        modifier = Modifier.padding(horizontal = 3.dp),
        color = LordevioThemeAccessor.colors().primary,
        shape = LordevioThemeAccessor.shapes().card,
        painter = painterResource(icon),
        text = stringResource(title),
        onClick = onClick,
        elevation = itemSize,
        pro = pro
    )
}

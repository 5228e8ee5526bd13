// Stand-in for Compose Material 2 (androidx.compose.material, not served by the registry): Surface, Button, FloatingActionButton, CircularProgressIndicator, built on foundation.
package androidx.compose.material

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = Color.White,
    contentColor: Color = contentColorFor(color),
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Colour defaults to fixed white here, whereas the library's Surface takes the theme's surface
    // colour.
    Box(
        modifier = modifier
            .shadow(elevation, shape, clip = false)
            .then(if (border != null) Modifier.border(border, shape) else Modifier)
            .background(color, shape)
            .clip(shape),
        propagateMinConstraints = true
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}

/** Background and content colours of a [Button], for its enabled and disabled states. */
class ButtonColors internal constructor(
    private val backgroundColor: Color,
    private val contentColor: Color,
    private val disabledBackgroundColor: Color,
    private val disabledContentColor: Color
) {
    fun backgroundColor(enabled: Boolean): Color = if (enabled) backgroundColor else disabledBackgroundColor
    fun contentColor(enabled: Boolean): Color = if (enabled) contentColor else disabledContentColor
}

object ButtonDefaults {
    val MinWidth = 64.dp
    val MinHeight = 36.dp
    val ContentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)

    @Composable
    fun buttonColors(
        backgroundColor: Color = DefaultPrimary,
        contentColor: Color = contentColorFor(backgroundColor),
        disabledBackgroundColor: Color = Color.Black.copy(alpha = 0.12f),
        disabledContentColor: Color = Color.Black.copy(alpha = 0.38f)
    ): ButtonColors = ButtonColors(backgroundColor, contentColor, disabledBackgroundColor, disabledContentColor)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(4.dp),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // No elevation is applied here, so the button casts no shadow, unlike the library's Button,
    // which defaults to 2dp.
    Surface(
        modifier = modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        shape = shape,
        color = colors.backgroundColor(enabled),
        contentColor = colors.contentColor(enabled),
        border = border
    ) {
        Row(
            Modifier
                .defaultMinSize(minWidth = ButtonDefaults.MinWidth, minHeight = ButtonDefaults.MinHeight)
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
    backgroundColor: Color = DefaultSecondary,
    contentColor: Color = contentColorFor(backgroundColor),
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier.clickable(role = Role.Button, onClick = onClick),
        shape = shape,
        color = backgroundColor,
        contentColor = contentColor,
        elevation = 6.dp
    ) {
        Box(modifier = Modifier.defaultMinSize(minWidth = 56.dp, minHeight = 56.dp), contentAlignment = Alignment.Center) {
            content()
        }
    }
}

/** Indeterminate spinner: an arc that turns and grows while it turns. */
@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = DefaultPrimary,
    strokeWidth: Dp = 4.dp
) {
    // Both animations here are linear and there are no progress semantics; the library's
    // indeterminate spinner drives the arc's head and tail with eased keyframes.
    val transition = rememberInfiniteTransition()
    val rotation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1332, easing = LinearEasing))
    )
    val sweep = transition.animateFloat(
        initialValue = 30f,
        targetValue = 270f,
        animationSpec = infiniteRepeatable(tween(666, easing = LinearEasing), RepeatMode.Reverse)
    )
    Canvas(modifier.size(40.dp)) {
        val strokePx = strokeWidth.toPx()
        val inset = strokePx / 2
        drawArc(
            color = color,
            startAngle = rotation.value - 90f,
            sweepAngle = sweep.value,
            useCenter = false,
            topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
            size = androidx.compose.ui.geometry.Size(size.width - strokePx, size.height - strokePx),
            style = Stroke(width = strokePx, cap = StrokeCap.Square)
        )
    }
}

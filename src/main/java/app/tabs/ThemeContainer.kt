/*
 * Wraps composable content in a theme. It builds colors, transitions, a 16dp rounded shape and
 * three text styles, then hands them to the content through four composition locals. Nothing is
 * remembered, so each recomposition creates new shape and style objects.
 */
package app.tabs

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ThemeContainer(content: @Composable () -> Unit) {
    val colors = ColorDefaults.defaultColors
    val transitions = LordevioTheme.navigationTransition
    // One corner shape with a 16dp radius on all corners.
    val shapes = LordevioShapes(RoundedCornerShape(16.dp))

    // The three styles are white, Medium weight Roboto with zero letter spacing, and differ only
    // in font size.
    val body = FontWeight.Medium.let { fontWeight ->
        TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    val title = FontWeight.Medium.let { fontWeight ->
        TextStyle(
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    val subtitle = FontWeight.Medium.let { fontWeight ->
        TextStyle(
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    // Each style goes to its slot by name: body text is 14sp, the toolbar takes the 18sp title and
    // the caption the 15sp subtitle.
    val typography = LordevioTypography(body = body, toolbar = title, caption = subtitle)

    // Content below reads these through ThemeLocals. Inner providers can override any of the four,
    // and the rest keep these values.
    CompositionLocalProvider(
        *arrayOf(
            ThemeLocals.localColors provides colors,
            ThemeLocals.localAnimations provides transitions,
            ThemeLocals.localShapes provides shapes,
            ThemeLocals.localTypography provides typography,
        ),
        content = content
    )
}

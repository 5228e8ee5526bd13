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
    val transitions = TransitionDefaults.navigationTransition
    // Every shape slot uses the same 16dp corner radius.
    val shapes = Shapes(RoundedCornerShape(16.dp))

    // The three text styles are built the same way and differ only in font size: body 14sp, title
    // 18sp, subtitle 15sp.
    val body = FontWeight.e().let { fontWeight ->
        TextStyle(
            color = Color.f(),
            fontSize = 14.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    val title = FontWeight.e().let { fontWeight ->
        TextStyle(
            color = Color.f(),
            fontSize = 18.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    val subtitle = FontWeight.e().let { fontWeight ->
        TextStyle(
            color = Color.f(),
            fontSize = 15.sp,
            fontWeight = fontWeight,
            fontFamily = RobotoFonts.fontFamily,
            letterSpacing = 0.sp
        )
    }
    // Typography takes title, subtitle and body by position, so changing this order swaps the
    // styles.
    val typography = Typography(title, subtitle, body)

    // Only composables inside content can see these values. Code outside ThemeContainer will not
    // get them.
    CompositionLocalProvider(
        *arrayOf(
            ThemeLocals.localColors.c(colors),
            ThemeLocals.localAnimations.c(transitions),
            ThemeLocals.localShapes.c(shapes),
            ThemeLocals.localTypography.c(typography),
        ),
        content = content
    )
}

package app.insets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalDensity

/**
 * The window insets that screens pad themselves by; without a provider every type is empty.
 */
val LocalInsets = staticCompositionLocalOf<InsetsSet> { WindowInsetsSet() }

/**
 * Padding by the given insets on the sides that are switched on (start and end follow the layout
 * direction).
 */
@Composable
fun rememberInsetsPadding(
    insets: Insets,
    applyStart: Boolean = false,
    applyTop: Boolean = false,
    applyEnd: Boolean = false,
    applyBottom: Boolean = false
): PaddingValues {
    val density = LocalDensity.current
    return remember(density, insets) { DensityInsets(insets, density) }.apply {
        setLtrLeftVisible(applyStart)
        setImeVisible(applyTop)
        setLtrRightVisible(applyEnd)
        setImeAnimating(applyBottom)
    }
}

/*
 * Declares the composition locals that carry the theme's colors, shapes, navigation animations and
 * typography. Each is a staticCompositionLocalOf whose default calls error, so reading it with no
 * provider above it throws IllegalStateException with that message. Private fields are exposed
 * through read-only getters, and providers must supply values through these same instances for
 * LordevioThemeAccessor to see them.
 */
package app.tabs

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

internal object ThemeLocals {
    private val colorsLocal: ProvidableCompositionLocal<LordevioColors> = staticCompositionLocalOf {
        error("No colors provided")
    }

    private val animationsLocal: ProvidableCompositionLocal<LordevioNavigationTransition> = staticCompositionLocalOf {
        error("No animations provided")
    }

    private val shapesLocal: ProvidableCompositionLocal<LordevioShapes> = staticCompositionLocalOf {
        error("No shapes provided")
    }

    val localColors: ProvidableCompositionLocal<LordevioColors> get() = colorsLocal
    val localShapes: ProvidableCompositionLocal<LordevioShapes> get() = shapesLocal
    val localAnimations: ProvidableCompositionLocal<LordevioNavigationTransition> get() = animationsLocal

    private val typographyLocal: ProvidableCompositionLocal<LordevioTypography> = staticCompositionLocalOf {
        error("No typography provided")
    }

    val localTypography: ProvidableCompositionLocal<LordevioTypography> get() = typographyLocal
}

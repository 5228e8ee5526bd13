/*
 * Reads the theme values exposed by ThemeLocals from the current composition, as functions and,
 * for shapes and typography, also as properties. Each read throws the local's default error unless
 * an enclosing provider has supplied a value.
 */
package app.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.Stable

@Stable
object LordevioThemeAccessor {
    @Composable
    @ReadOnlyComposable
    fun colors() = ThemeLocals.localColors.current

    @Composable
    @ReadOnlyComposable
    fun shapes() = ThemeLocals.localShapes.current

    @Composable
    @ReadOnlyComposable
    fun navigationTransition() = ThemeLocals.localAnimations.current

    @Composable
    @ReadOnlyComposable
    fun typography() = ThemeLocals.localTypography.current

    // The same values in property form, as the compose screens read them.
    val shapes: LordevioShapes
        @Composable @ReadOnlyComposable get() = ThemeLocals.localShapes.current

    val typography: LordevioTypography
        @Composable @ReadOnlyComposable get() = ThemeLocals.localTypography.current
}

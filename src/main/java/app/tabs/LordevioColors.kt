/*
 * Named color slots of the app palette, carried to composables through ThemeLocals.localColors.
 */
package app.tabs

import androidx.compose.ui.graphics.Color

data class LordevioColors(
    val primary: Color,
    val primaryDark: Color,
    val accent: Color,
    val background: Color,
    val accentButton: Color,
    val accentPurchaseButton: Color,
    val fabButton: Color,
    val secondary: Color,
)

/*
 * Provides one fixed LordevioColors palette, with white purchase and FAB buttons, and one shared
 * value for primary, primaryDark and accentButton.
 */
package app.tabs

import androidx.compose.ui.graphics.Color

object ColorDefaults {

    val defaultColors: LordevioColors = LordevioColors(
        primary = Color(0xFF1B1B1B),
        primaryDark = Color(0xFF1B1B1B),
        accent = Color(0xFF7E40E8),
        background = Color(0xFF0C0C0C),
        accentButton = Color(0xFF1B1B1B),
        accentPurchaseButton = Color.White,
        fabButton = Color.White,
        secondary = Color(0xFF2E2E2E),
    )
}

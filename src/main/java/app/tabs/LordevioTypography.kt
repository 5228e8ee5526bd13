/*
 * Three text styles of the app theme, provided through ThemeLocals.localTypography.
 */
package app.tabs

import androidx.compose.ui.text.TextStyle

data class LordevioTypography(
    val body: TextStyle,
    val toolbar: TextStyle,
    val caption: TextStyle,
)

package app.tabs

import u0.c0_2

/**
 * copy() lets a theme override single colours and keep the rest.
 */
data class LordevioColors(
    val primary: c0_2,
    val primaryDark: c0_2,
    val accent: c0_2,
    val background: c0_2,
    val accentButton: c0_2,
    val accentPurchaseButton: c0_2,
    val fabButton: c0_2,
    val secondary: c0_2,
)

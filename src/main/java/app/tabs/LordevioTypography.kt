package app.tabs

import o1.y_2

/**
 * Holds exactly three styles; copy() overrides one and keeps the others.
 */
data class LordevioTypography(
    val body: y_2,
    val toolbar: y_2,
    val caption: y_2,
)

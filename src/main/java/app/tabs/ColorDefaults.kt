package app.tabs

import u0.c0_2
import u0.e0_2

object ColorDefaults {

    /**
     * primary, primaryDark and accentButton share one value, and accentPurchaseButton and
     * fabButton share another.
     */
    val defaultColors: LordevioColors = LordevioColors(
        primary = e0_2.c(0xFF1B1B1B),
        primaryDark = e0_2.c(0xFF1B1B1B),
        accent = e0_2.c(0xFF7E40E8),
        background = e0_2.c(0xFF0C0C0C),
        accentButton = e0_2.c(0xFF1B1B1B),
        accentPurchaseButton = c0_2.b.f(),
        fabButton = c0_2.b.f(),
        secondary = e0_2.c(0xFF2E2E2E),
    )
}

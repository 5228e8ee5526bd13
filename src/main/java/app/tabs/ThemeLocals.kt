package app.tabs

import e0.q_2
import e0.t0_2

internal object ThemeLocals {
    /**
     * Each lambda throws IllegalStateException with its message if it runs, so a missing value
     * fails loudly instead of being defaulted.
     */
    private val colorsLocal: t0_2<LordevioColors> = q_2.d {
        error("No colors provided")
    }

    private val animationsLocal: t0_2<LordevioNavigationTransition> = q_2.d {
        error("No animations provided")
    }

    private val shapesLocal: t0_2<LordevioShapes> = q_2.d {
        error("No shapes provided")
    }

    /**
     * Only read-only getters are public, and the backing fields stay private.
     */
    val localColors: t0_2<LordevioColors> get() = colorsLocal
    val localShapes: t0_2<LordevioShapes> get() = shapesLocal
    val localAnimations: t0_2<LordevioNavigationTransition> get() = animationsLocal

    private val typographyLocal: t0_2<LordevioTypography> = q_2.d {
        error("No typography provided")
    }

    val localTypography: t0_2<LordevioTypography> get() = typographyLocal
}

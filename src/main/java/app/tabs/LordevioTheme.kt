package app.tabs

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

object LordevioTheme {
    /**
     * The bottom-nav and transition slots use the same enter and exit factories.
     */
    val navigationTransition: LordevioNavigationTransition = LordevioNavigationTransition(
        { EnterTransition.None },
        { ExitTransition.None },
        { EnterTransition.None },
        { ExitTransition.None }
    )
}

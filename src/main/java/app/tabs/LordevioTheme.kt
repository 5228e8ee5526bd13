/*
 * Supplies a transition set whose four builders all return None, so destination changes run with
 * no enter or exit animation.
 */
package app.tabs

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.ExitTransition

@OptIn(ExperimentalAnimationApi::class)
object LordevioTheme {
    val navigationTransition: LordevioNavigationTransition = LordevioNavigationTransition(
        { EnterTransition.None },
        { ExitTransition.None },
        { EnterTransition.None },
        { ExitTransition.None }
    )
}

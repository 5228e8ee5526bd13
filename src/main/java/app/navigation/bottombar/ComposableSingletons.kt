package app.navigation.bottombar

import androidx.compose.runtime.Composable

/**
 * Icon lambdas are created once here and reused across recompositions.
 */
internal object ComposableSingletons {
    // Empty icon for the placeholder tab of BottomNavBar
    val emptyTabIcon: @Composable () -> Unit = {}

    // Empty icon for the placeholder tab of BottomNavBarPlain
    val emptyTabIconPlain: @Composable () -> Unit = {}
}

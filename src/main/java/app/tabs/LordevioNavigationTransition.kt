/*
 * Bundles enter and exit animation builders for navigation destinations, one pair for bottom
 * navigation and one for transitions. Each builder takes AnimatedContentScope of NavBackStackEntry
 * as receiver. Exit builders are nullable, while enter builders are required.
 */
package app.tabs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

@OptIn(ExperimentalAnimationApi::class)
data class LordevioNavigationTransition(
    val bottomNavEnterAnimation: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition,
    val bottomNavExitAnimation: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)?,
    val transitionEnterAnimation: AnimatedContentScope<NavBackStackEntry>.() -> EnterTransition,
    val transitionExitAnimation: (AnimatedContentScope<NavBackStackEntry>.() -> ExitTransition)?,
)

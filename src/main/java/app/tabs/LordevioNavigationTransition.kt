package app.tabs

import r.c_2
import r.l_2
import r.n_2
import w3.g_2

/**
 * Exit animations are nullable, and enter animations are always required.
 */
data class LordevioNavigationTransition(
    val bottomNavEnterAnimation: c_2<g_2>.() -> l_2,
    val bottomNavExitAnimation: (c_2<g_2>.() -> n_2)?,
    val transitionEnterAnimation: c_2<g_2>.() -> l_2,
    val transitionExitAnimation: (c_2<g_2>.() -> n_2)?,
)

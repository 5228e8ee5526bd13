/*
 * Draws two versions of a Compose bottom tab bar: a padded, rounded bar with icons only, and a
 * full-width transparent bar with icons and labels. Both read the current route from the
 * NavController's back stack through currentRoute and mark as selected the tab whose key equals
 * that route. A tap on any other tab navigates to its key. Tab.PhotoTab entries become disabled
 * items with an empty icon, so they hold a slot in the row but do nothing. The two bars differ in
 * what they pop from the back stack when they navigate.
 */
package app.navigation.bottombar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState

import androidx.compose.ui.text.font.FontWeight
import app.tabs.LordevioThemeAccessor
import app.tabs.Tab

import editor.video.motion.fast.slow.R

@Composable
internal fun BottomNavBar(
    navController: NavController,
    items: List<Tab>,
) {
    val background = colorResource(R.color.main_tabs_background)
    // Uses the same dimension as the side insets, so the bar floats inset equally on the left,
    // right and bottom.
    val bottomPadding = dimensionResource(R.dimen.normal)

    BottomAppBar(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.normal),
                end = dimensionResource(R.dimen.normal),
                bottom = bottomPadding,
            )
            .clip(RoundedCornerShape(8.dp)),
        backgroundColor = background,
    ) {
        // Reading the back-stack state here recomposes the items after each navigation, which
        // keeps the selected highlight in sync with the route.
        val currentRoute = currentRoute(navController)

        items.forEach { tab ->
            when (tab) {
                is Tab.PhotoTab -> {
                    // Disabled placeholder item without an icon
                    BottomNavigationItem(
                        selected = false,
                        onClick = {},
                        icon = ComposableSingletons.emptyTabIcon,
                        enabled = false,
                    )
                }

                else -> {
                    // Matches by exact string equality. A null route, before any destination is on
                    // the stack, selects no tab.
                    val isSelected = currentRoute == tab.key

                    BottomNavigationItem(
                        selected = isSelected,
                        onClick = {
                            if (currentRoute != tab.key) {
                                // The guard above skips navigation when the tapped tab is already
                                // current, so a repeat tap does not rebuild its screen.
                                navController.navigate(tab.key) {
                                    launchSingleTop = true
                                    // Pops back to and including an earlier entry for this same
                                    // route before pushing it again. Revisiting a tab starts a
                                    // fresh copy instead of stacking a second one, and entries for
                                    // other tabs stay below.
                                    popUpTo(tab.key) { inclusive = true }
                                }
                            }
                        },
                        icon = {
                            Icon(
                                painter = painterResource(id = tab.iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(dimensionResource(R.dimen.main_tabs_icon)),
                            )
                        },
                        alwaysShowLabel = false,
                        selectedContentColor = Color.White,
                        unselectedContentColor = Color.White.copy(alpha = 0.4f),
                    )
                }
            }
        }
    }
}

@Composable
internal fun BottomNavBarPlain(navController: NavController, items: List<Tab>) {
    // The transparent background lets whatever is drawn behind the bar show through, unlike the
    // colored, clipped variant above.
    val background = Color.Transparent

    BottomAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = background,
    ) {
        val currentRoute = currentRoute(navController)

        items.forEach { tab ->
            when (tab) {
                is Tab.PhotoTab -> {
                    // Disabled placeholder item without an icon
                    BottomNavigationItem(
                        selected = false,
                        onClick = {},
                        icon = ComposableSingletons.emptyTabIconPlain,
                        enabled = false,
                    )
                }

                else -> {
                    // Selection follows the same rule as in BottomNavBar: exact key equality with
                    // the current route, with nothing selected when the route is null.
                    val isSelected = tab.key == currentRoute

                    BottomNavigationItem(
                        selected = isSelected,
                        onClick = {
                            if (tab.key != currentRoute) {
                                navController.navigate(tab.key) {
                                    launchSingleTop = true
                                    // Pops everything up to and including the graph's start
                                    // destination, which leaves the tapped tab as the only entry.
                                    // Back from a tab then leaves the graph instead of returning
                                    // to the previous tab.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        inclusive = true
                                    }
                                }
                            }
                        },
                        icon = {
                            Icon(
                                painter = painterResource(id = tab.iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(dimensionResource(R.dimen.main_tabs_icon)),
                            )
                        },
                        label = {
                            Text(
                                text = stringResource(id = tab.titleRes),
                                fontSize = 11.sp,
                                style = LordevioThemeAccessor.typography().body.copy(fontWeight = FontWeight.Bold),
                            )
                        },
                        alwaysShowLabel = true,
                        selectedContentColor = Color.White,
                        unselectedContentColor = Color.White.copy(alpha = 0.4f),
                    )
                }
            }
        }
    }
}

/**
 * Collects the back stack as Compose state, so the calling scope recomposes on each navigation. It
 * returns null when the stack is empty or the destination has no route.
 */
@Composable
private fun currentRoute(navController: NavController): String? {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    return navBackStackEntry?.destination?.route
}

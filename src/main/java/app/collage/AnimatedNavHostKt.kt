/*
 * Builds the app's root screen: a Scaffold with a bottom navigation bar and a centred, docked
 * floating button, whose content is an animated navigation host. The root creates one nav
 * controller and passes it to both the bottom bar and the host, so tab taps and the visible
 * destination share one back stack. The host starts on the main tab's route and registers
 * destinations for the main and settings tabs. Each destination is wrapped in window insets and
 * uses the theme's enter and exit transitions. Callbacks pass from the root's caller down to the
 * screens.
 */
package app.collage

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import app.navigation.bottombar.BottomNavBar
import app.tabs.LordevioThemeAccessor as AppTheme
import app.tabs.Tab.ClassicMainTab
import app.tabs.Tab.ClassicSettingsTab
import app.tabs.Tab.PhotoTab
import app.ui.compose.SettingsScreen
import app.ui.premiumbutton.PremiumIconButton
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

/**
 * Every callback defaults to a no-op, so callers pass only the ones they handle. Taps on the
 * floating button go to onSelectImage.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedNavHostRoot(
    onSelectImage: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onFrameAll: () -> Unit = {},
    onZoomSliderVisibility: (Boolean) -> Unit = {},
    onSaveRequest: () -> Unit = {},
    onHdExport: () -> Unit = {},
    onUnlockPremiumSettings: () -> Unit = {},
    onPickBackground: () -> Unit = {},
    onRemoveBackground: () -> Unit = {},
    onShareResult: () -> Unit = {}
) {
    // The controller is remembered across recompositions so it keeps its back stack. Creating a
    // new one on each recomposition would send navigation back to the start destination.
    val navController = rememberAnimatedNavController()
    val tabs = listOf(
        ClassicMainTab,
        PhotoTab,
        ClassicSettingsTab
    )

    // A transparent background lets whatever is drawn behind the Scaffold show through the content
    // area.
    Scaffold(
        bottomBar = {
            BottomNavBar(navController, tabs)
        },
        floatingActionButton = {
            PremiumIconButton(onClick = onSelectImage)
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true,
        backgroundColor = Color.Transparent
    ) { innerPadding ->
        AnimatedNavHostImpl(
            navController = navController,
            onOpenSettings = onOpenSettings,
            onFrameAll = onFrameAll,
            onZoomSliderVisibility = onZoomSliderVisibility,
            onSaveRequest = onSaveRequest,
            onHdExport = onHdExport,
            onUnlockPremiumSettings = onUnlockPremiumSettings,
            onPickBackground = onPickBackground,
            onRemoveBackground = onRemoveBackground,
            onShareResult = onShareResult
        )
    }
}

/**
 * The start destination must be one of the routes registered below, here the main tab's key.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
private fun AnimatedNavHostImpl(
    navController: NavHostController,
    onOpenSettings: () -> Unit = {},
    onFrameAll: () -> Unit = {},
    onZoomSliderVisibility: (Boolean) -> Unit = {},
    onSaveRequest: () -> Unit = {},
    onHdExport: () -> Unit = {},
    onUnlockPremiumSettings: () -> Unit = {},
    onPickBackground: () -> Unit = {},
    onRemoveBackground: () -> Unit = {},
    onShareResult: () -> Unit = {}
) {
    // Both transitions come from the theme and are shared by every destination, so moving between
    // tabs animates the same way in both directions.
    val enter = AppTheme.navigationTransition().transitionEnterAnimation
    val exit = AppTheme.navigationTransition().transitionExitAnimation

    AnimatedNavHost(
        navController = navController,
        startDestination = ClassicMainTab.key
    ) {
        composable(
            route = ClassicMainTab.key,
            enterTransition = enter,
            exitTransition = exit
        ) {
            ProvideWindowInsets {
                // Of all the callbacks, the collage screen receives only the settings-opening one.
                CollageContent(onOpenSettings)
            }
        }
        composable(
            route = ClassicSettingsTab.key,
            enterTransition = enter,
            exitTransition = exit
        ) {
            ProvideWindowInsets {
                // The settings screen takes the premium and share actions; the collage edit
                // actions have no place on it.
                SettingsScreen(
                    onProClick = onUnlockPremiumSettings,
                    onShareClick = onShareResult
                )
            }
        }
    }
}

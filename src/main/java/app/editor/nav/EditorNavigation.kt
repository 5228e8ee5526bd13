/*
 * Builds the editor's tabbed screen. EditorScaffold remembers one animated nav controller and
 * gives it to both the bottom bar and EditorNavHost, so choosing a tab changes the host's
 * destination. EditorNavHost registers two tab routes that share the theme's enter and exit
 * transitions. The scaffold's save, export and other callbacks reach the settings tab's
 * BottomNavBarPlain unchanged, while onAction is reached from both the main screen and the docked
 * button.
 */
package app.editor.nav

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.editor.controls.BottomNavBarPlain
import app.navigation.bottombar.BottomNavBar
import app.tabs.LordevioThemeAccessor
import app.tabs.Tab
import app.ui.premiumbutton.PremiumIconButton
import app.ui.screen.ScreenContainer
import com.lordevio.ui.router.Action
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun EditorNavHost(
  navController: NavHostController,
  onEditorClose: () -> Unit = {},
  onEditorVisibility: (Boolean) -> Unit = {},
  onSave: () -> Unit = {},
  onExport: () -> Unit = {},
  onShare: () -> Unit = {},
  onDone: () -> Unit = {},
  onCancel: () -> Unit = {},
  onReset: () -> Unit = {},
  onAction: (Action, Boolean) -> Unit = { _, _ -> }
) {
  // Read once per composition and reused by both routes, so the two tabs animate alike.
  val transition = LordevioThemeAccessor.navigationTransition()
  AnimatedNavHost(
    navController = navController,
    startDestination = Tab.MotionMainTab.key
  ) {
    composable(
      route = Tab.MotionMainTab.key,
      enterTransition = transition.transitionEnterAnimation,
      exitTransition = transition.transitionExitAnimation
    ) {
      // Actions from the main tab are always forwarded with the flag cleared.
      MainScreen { action, _ -> onAction(action, false) }
    }
    composable(
      route = Tab.MotionSettingsTab.key,
      enterTransition = transition.transitionEnterAnimation,
      exitTransition = transition.transitionExitAnimation
    ) {
      // The bottom padding of 100 dp keeps space free at the foot of the settings content, since
      // the scaffold's inner padding is never applied to it.
      ScreenContainer {
        BottomNavBarPlain(
          onEditorClose = onEditorClose,
          onEditorVisibility = onEditorVisibility,
          onSave = onSave,
          onExport = onExport,
          onShare = onShare,
          onDone = onDone,
          onCancel = onCancel,
          onReset = onReset,
          modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 100.dp)
        )
      }
    }
  }
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun EditorScaffold(
  onAction: (Action, Boolean) -> Unit = { _, _ -> },
  onEditorClose: () -> Unit = {},
  onEditorVisibility: (Boolean) -> Unit = {},
  onSave: () -> Unit = {},
  onExport: () -> Unit = {},
  onShare: () -> Unit = {},
  onDone: () -> Unit = {},
  onCancel: () -> Unit = {},
  onReset: () -> Unit = {}
) {
  // Remembered so that recomposition keeps the same controller and back stack. The bar and the
  // host must share this instance, or tab clicks would not move the host.
  val navController = rememberAnimatedNavController()
  val tabs = listOf(Tab.MotionMainTab, Tab.PhotoTab, Tab.MotionSettingsTab)
  // The button is centered and docked into the bottom bar, drawer swipes are disabled, and the
  // transparent background lets whatever lies behind the scaffold show through.
  Scaffold(
    modifier = Modifier.fillMaxSize(),
    bottomBar = { BottomNavBar(navController = navController, items = tabs) },
    floatingActionButton = {
      PremiumIconButton(onClick = { onAction(Action.SlowFast, true) })
    },
    floatingActionButtonPosition = FabPosition.Center,
    isFloatingActionButtonDocked = true,
    drawerGesturesEnabled = false,
    backgroundColor = Color.Transparent
  ) {
    // The scaffold's inner padding is intentionally not applied here.
    Box(modifier = Modifier.fillMaxSize()) {
      // Both arguments are forwarded as they are, so the flag tells the caller the source: true
      // for the docked button's SlowFast action and false for any action from the main tab.
      EditorNavHost(
        navController = navController,
        onEditorClose = onEditorClose,
        onEditorVisibility = onEditorVisibility,
        onSave = onSave,
        onExport = onExport,
        onShare = onShare,
        onDone = onDone,
        onCancel = onCancel,
        onReset = onReset,
        onAction = { action, enabled -> onAction(action, enabled) }
      )
    }
  }
}

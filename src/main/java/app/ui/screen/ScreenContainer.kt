package app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.tabs.LordevioThemeAccessor

/**
 * A full-screen box on the theme background that holds one tab's content.
 */
@Composable
fun ScreenContainer(content: @Composable BoxScope.() -> Unit) {
    Box(modifier = Modifier.fillMaxSize().background(LordevioThemeAccessor.colors().background), content = content)
}

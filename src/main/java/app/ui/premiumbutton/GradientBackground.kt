/*
 * Paints a vertical gradient from black at the top to transparent at the bottom, over whatever
 * bounds the caller's modifier gives.
 */
package app.ui.premiumbutton

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

@Composable
fun gradientBackground(modifier: Modifier) {
    val colors = listOf<Color>(
        Color.Black,
        Color.Transparent
    )
    // The box has no children, so its size comes only from the modifier.
    Box(
        modifier.background(Brush.verticalGradient(colors))
    )
}

package app.tabs

import androidx.compose.ui.graphics.Shape

/**
 * The theme's shapes; ThemeContainer gives every slot the same rounded corners.
 */
data class LordevioShapes(
    val card: Shape,
)

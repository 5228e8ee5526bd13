/*
 * Holds four optional callbacks, each null by default, and accepts a rectangle defaulting to
 * Rect.Zero.
 */
package gesture

import androidx.compose.ui.geometry.Rect

class GestureHandlers(

        rect: Rect = Rect.Zero,

        private var firstAction: (() -> Unit)? = null,

        private var secondAction: (() -> Unit)? = null,

        private var thirdAction: (() -> Unit)? = null,

        private var fourthAction: (() -> Unit)? = null
)

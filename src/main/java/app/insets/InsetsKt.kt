package app.insets

import androidx.core.graphics.Insets as GraphicsInsets

// Returns this when every side already reaches the minimum, else a copy raised to it
infix fun Insets.maxInsets(minimumValue: Insets): Insets {
    // Example: left 0, right 10 against a minimum of left 5, right 5 gives left 5, right 10.
    return takeIf { left >= minimumValue.left && right >= minimumValue.right && top >= minimumValue.top && bottom >= minimumValue.bottom }
        ?: MutableInsets(
            left = left.coerceAtLeast(minimumValue.left),
            right = right.coerceAtLeast(minimumValue.right),
            top = top.coerceAtLeast(minimumValue.top),
            bottom = bottom.coerceAtLeast(minimumValue.bottom)
        )
}

/**
 * All four sides are overwritten in place and nothing from the old values is kept.
 */
internal fun MutableInsets.applyInsets(insets: GraphicsInsets) {
    left = insets.left
    top = insets.top
    right = insets.right
    bottom = insets.bottom
}

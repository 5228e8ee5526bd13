/*
 * Merges several inset values into one whose fields are recomputed through derivedStateOf, so
 * Compose readers see changes in the sources. The combine function builds one from status-bar and
 * navigation-bar values.
 */
package app.insets

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue

private class CombinedInsets(vararg types: InsetsSet.Value) : InsetsSet.Value {

    override val layoutInsets: Insets by derivedStateOf {
        types.fold(Insets.ZERO) { acc, insets -> acc maxInsets insets }
    }

    override val animatedInsets: Insets by derivedStateOf {
        // Each side takes the largest value seen: a status-bar top of 24 and a navigation-bar
        // bottom of 48 give top 24 and bottom 48.
        types.fold(Insets.ZERO) { acc, insets -> acc maxInsets insets.animatedInsets }
    }

    override val isVisible: Boolean by derivedStateOf {
        // It is visible only when all sources are visible, and animating when any one is.
        types.all { it.isVisible }
    }

    override val animating: Boolean by derivedStateOf {
        types.any { it.animating }
    }

    override val maxHeight: Float by derivedStateOf {
        // Combine always passes two values, so maxOf never sees an empty array.
        types.maxOf { it.maxHeight }
    }

}

/**
 * One value that covers each of the given ones.
 */
fun combine(statusBars: InsetsSet.Value, navigationBars: InsetsSet.Value): InsetsSet.Value =
    CombinedInsets(statusBars, navigationBars)

/*
 * Tells the screen tracker the screen is paused; skipped when no tracker is set.
 */
package com.lordevio.ui.tools

internal class PauseScreen(private val fragment: ToolsFragment) : () -> Unit {
    override fun invoke() {
        fragment.screenTracker?.onScreenPaused()
    }
}

/*
 * Opens the given font pack through the screen tracker with an empty bundle; nothing happens
 * without a tracker.
 */
package com.lordevio.ui.tools

import android.os.Bundle
import com.lordevio.core.items.FontPack

internal class FontPackChosen(private val fragment: ToolsFragment) : (FontPack) -> Unit {
    override fun invoke(pack: FontPack) {
        fragment.screenTracker?.openItemPack(pack, Bundle())
    }
}

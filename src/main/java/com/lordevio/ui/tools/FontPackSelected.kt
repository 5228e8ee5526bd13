/*
 * Opens the selected font pack through the screen tracker, using a fresh empty bundle each call.
 */
package com.lordevio.ui.tools

import android.os.Bundle
import com.lordevio.core.items.FontPack

internal class FontPackSelected(private val fragment: ToolsFragment) : (FontPack) -> Unit {
    override fun invoke(it: FontPack) {
        fragment.screenTracker?.openItemPack(it, Bundle())
    }
}

/*
 * Builds a text editing dialog for a new, empty text property, with FontPackChosen as its font
 * pack callback, and hands it to the screen tracker.
 */
package com.lordevio.ui.tools

import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.tools.editor.DialogEditText

internal class OpenTextEditor(private val fragment: ToolsFragment) : () -> Unit {
    override fun invoke() {
        fragment.screenTracker?.onDialogDismissed(DialogEditText.newInstance(TextProperty(""), FontPackChosen(fragment)))
    }
}

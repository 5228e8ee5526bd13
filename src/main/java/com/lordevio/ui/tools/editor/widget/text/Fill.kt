/*
 * A two-valued choice between no background fill and a filled background.
 */
package com.lordevio.ui.tools.editor.widget.text

enum class Fill {
    None, Fill
}

/*
 * Receives a horizontal scroll offset and a content width.
 */
package com.lordevio.ui.edit.widget.property

interface ScrollDelegate {
    fun setOffsetScroll(x: Int)
    fun setContentWidth(width: Int)
}

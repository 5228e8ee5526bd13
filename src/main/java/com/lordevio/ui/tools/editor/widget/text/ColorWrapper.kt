/*
 * Pairs a color with an oval GradientDrawable filled in that color, built once per instance.
 */
package com.lordevio.ui.tools.editor.widget.text

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

data class ColorWrapper(val color: Int) {

    val drawable: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

}

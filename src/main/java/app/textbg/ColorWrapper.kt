/*
 * Pairs a color with an oval drawable filled in it. Data-class equality compares only the color,
 * not the drawable.
 */
package app.textbg

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

data class ColorWrapper(val color: Int) {
    val drawable: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(this@ColorWrapper.color)
    }
}

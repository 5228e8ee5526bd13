package app.font

import android.graphics.Typeface

/**
 * Util object to deal with typefaces
 */
object TypefaceUtils {

    fun createStyledTypeface(typeface: Typeface, fontWeight: Int, italic: Boolean): Typeface {
        // fontWeight must be within 1..1000, else Typeface.create throws; this overload needs API
        // 28.
        return Typeface.create(typeface, fontWeight, italic)
    }
}

/*
 * Adds a horizontal skew during drawing and measuring. It accumulates with existing skew, and
 * negative values slant glyphs rightward.
 */
package app.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

open class TextSkewSpan(
    private val skew: Float
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.textSkewX += skew
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.textSkewX += skew
    }
}

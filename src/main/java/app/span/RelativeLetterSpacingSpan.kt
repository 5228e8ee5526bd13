/*
 * Takes letter spacing in pixels rather than ems and converts it against the paint's current text
 * size, applying it when drawing and measuring.
 */
package app.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Letter spacing span with metric affecting.
 */
class RelativeLetterSpacingSpan(
    private val letterSpacing: Float
) : MetricAffectingSpan() {

    private fun applyLetterSpacing(paint: TextPaint) {
        val size = paint.textSize * paint.textScaleX
        if (size != 0f) {
            // The effective size includes the horizontal scale. For example, 2px at a 20px size
            // with scaleX 1 becomes 0.1em. A zero size leaves the spacing unchanged.
            paint.letterSpacing = letterSpacing / size
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        applyLetterSpacing(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyLetterSpacing(textPaint)
    }
}

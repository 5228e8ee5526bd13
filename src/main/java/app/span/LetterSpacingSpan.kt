/*
 * Sets an absolute letter spacing in ems, as Paint.letterSpacing defines it, when drawing and
 * measuring. It replaces any spacing already on the paint.
 */
package app.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Letter spacing span with metric affecting.
 */
class LetterSpacingSpan(
    private val letterSpacing: Float
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.letterSpacing = letterSpacing
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.letterSpacing = letterSpacing
    }
}

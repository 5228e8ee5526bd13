/*
 * Moves text vertically by a fraction of the paint's ascent, in both drawing and measuring, adding
 * to any shift that is already applied.
 */
package app.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import kotlin.math.ceil

/**
 * Shifts the baseline by a fraction of the text ascent.
 */
open class ScaledBaselineSpan(
    private val scale: Float
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        // The ascent is negative, so a positive scale raises the text. For example, ascent -20
        // with scale 0.5 gives ceil(-10) = -10. Nested spans accumulate.
        textPaint.baselineShift += ceil(textPaint.ascent() * scale).toInt()
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += ceil(textPaint.ascent() * scale).toInt()
    }
}

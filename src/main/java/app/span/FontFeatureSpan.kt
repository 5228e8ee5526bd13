/*
 * Applies a font-feature settings string, in the CSS font-feature-settings format, during both
 * drawing and measuring, so width changes from the features are measured.
 */
package app.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class FontFeatureSpan(
    private val fontFeatureSettings: String
) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.fontFeatureSettings = fontFeatureSettings
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.fontFeatureSettings = fontFeatureSettings
    }
}

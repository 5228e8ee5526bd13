/*
 * Sets the underline and strike-through flags directly. Passing false clears that decoration even
 * if an earlier span in the drawing chain turned it on.
 */
package app.span

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Decorations span.
 */
class DecorationSpan(
    private val underline: Boolean,
    private val strikeThrough: Boolean
) : CharacterStyle() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = underline
        textPaint.isStrikeThruText = strikeThrough
    }
}

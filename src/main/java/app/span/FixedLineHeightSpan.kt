/*
 * Forces each line the span covers to a fixed pixel height by rescaling the font metrics' ascent
 * and descent.
 */
package app.span

import android.graphics.Paint
import android.text.style.LineHeightSpan
import kotlin.math.ceil

/**
 * Fixed line height span.
 */
class FixedLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        top: Int,
        bottom: Int,
        fontMetricsInt: Paint.FontMetricsInt
    ) {
        val originHeight = fontMetricsInt.descent - fontMetricsInt.ascent
        // Metrics with zero or negative height are left alone, which also avoids dividing by zero.
        if (originHeight <= 0) {
            return
        }

        // The descent keeps its share of the new height and the ascent takes the rest. For
        // example, ascent -30, descent 10 and lineHeight 60 give descent ceil(10*1.5)=15 and
        // ascent -45.
        fontMetricsInt.descent = ceil(fontMetricsInt.descent.toDouble() * (1.0F * lineHeight / originHeight)).toInt()
        fontMetricsInt.ascent = fontMetricsInt.descent - lineHeight
    }
}

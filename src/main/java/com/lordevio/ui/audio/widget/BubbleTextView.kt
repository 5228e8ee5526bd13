/*
 * Turns numeric percentage text into an mm:ss time within duration.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class BubbleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var duration = 1L

    // The incoming text is a percentage of the duration, shown as mm:ss.
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Non-numeric text counts as 1; with a duration of 130, "50" gives 65 seconds, shown as
        // 01:05.
        val p = text.toString().toIntOrNull() ?: 1
        // A zero duration is replaced by 1.
        if (duration == 0L) duration = 1
        val d = (p / 100f * duration).toInt()
        val m = d / 60
        val s = d % 60
        super.setText(String.format("%02d:%02d", m, s), type)
    }
}

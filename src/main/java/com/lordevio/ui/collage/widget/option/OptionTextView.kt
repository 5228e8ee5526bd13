/*
 * A TextView that can draw a small filled dot, centred horizontally near its top edge, over its
 * normal content. setSelectorShow switches the dot on or off and redraws only when the state
 * changes.
 */
package com.lordevio.ui.collage.widget.option

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import editor.video.motion.fast.slow.R

class OptionTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private val dotRadius = dpToPx(3f)
    private val dotMargin = dpToPxInt(2)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.collage_option_symbol)
        style = Paint.Style.FILL
    }

    private var selectorShown = false

    override fun onDraw(canvas: Canvas) = with(canvas) {
        super.onDraw(canvas)
        if (selectorShown) {
            // Dot centered horizontally near the top edge of the view
            drawCircle(this@OptionTextView.width / 2f, dotMargin + 2 * dotRadius, dotRadius, dotPaint)
        }
    }

    fun setSelectorShow(show: Boolean) {
        // An unchanged value skips invalidate, which avoids needless redraws.
        if (selectorShown != show) {
            selectorShown = show
            invalidate()
        }
    }
}

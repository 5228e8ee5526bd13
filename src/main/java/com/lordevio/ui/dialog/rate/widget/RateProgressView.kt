package com.lordevio.ui.dialog.rate.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RateProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * This is the fraction of the width to draw, from 0 to 1. For example, 0.5 on a 200px view
     * shows the left 100px. The view redraws only when the value changes.
     */
    var progress = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // Only the part of the image covered by the progress fraction of the width is drawn.
    override fun onDraw(canvas: Canvas) {
        // Restoring to this count removes the clip, so it does not limit later drawing on the
        // canvas.
        val save = canvas.save()
        canvas.clipRect(0f, 0f, width * progress, height.toFloat())
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}

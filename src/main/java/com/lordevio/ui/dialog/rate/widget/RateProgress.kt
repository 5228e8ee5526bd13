/*
 * An image view that draws only the left part of its image, with the width set by progress. The
 * setter redraws only when the value actually changes.
 */
package com.lordevio.ui.dialog.rate.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class RateProgress @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    var progress: Float = 0F
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * The clip is width × progress. For example, a progress of 0.5 on a 200-pixel-wide view shows
     * the left 100 pixels. restoreToCount removes the clip after the image has been drawn.
     */
    override fun onDraw(canvas: Canvas) {
        val count = canvas.save()
        canvas.clipRect(0F, 0F, width * progress, height.toFloat())
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}

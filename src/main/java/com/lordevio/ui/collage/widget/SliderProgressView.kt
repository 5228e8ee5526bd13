/*
 * Draws its image clipped to the leftmost widthProgress pixels, so the visible part grows with the
 * slider thumb. Only a change in that value triggers a redraw.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SliderProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var widthProgress: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipRect(0f, 0f, widthProgress, height.toFloat())
        super.onDraw(canvas)
        // Restoring the saved count removes the clip.
        canvas.restoreToCount(save)
    }

}

/*
 * Clips a player view's children to a rounded rectangle the size of the view. The clip path is
 * rebuilt whenever the size or cornerRadius changes. Drawing is left unclipped while the radius is
 * not positive or the view has no size.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.PlayerView

class RoundedPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val bounds = RectF()

    var cornerRadius: Float = 0.0f
        set(value) {
            if (field != value) {
                field = value
                updateClipPath()
                invalidate()
            }
        }

    /**
     * Skipped before the first size change, and onSizeChanged builds the path once bounds exist.
     * Setting the radius to 0 leaves the old path in place, but dispatchDraw then doesn't clip.
     */
    private fun updateClipPath() {
        if (cornerRadius <= 0.0f || bounds.isEmpty) {
            return
        }
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (cornerRadius <= 0.0f || bounds.isEmpty) {
            super.dispatchDraw(canvas)
        } else {
            // Saving and restoring limits the clip to this view's children.
            val restoreCount = canvas.save()
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(restoreCount)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.left = 0.0f
        bounds.top = 0.0f
        bounds.right = width.toFloat()
        bounds.bottom = height.toFloat()
        updateClipPath()
    }
}

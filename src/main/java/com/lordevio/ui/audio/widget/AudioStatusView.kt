/*
 * Image view that shows an audio entry's download status. Cloud and loaded states use a drawable
 * icon. Loading clears the icon and draws a bordered pie whose filled wedge grows with progress.
 * onLayout computes a centered square of fixed size that onDraw paints into, so drawing depends on
 * layout having run first.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.lordevio.core.extensions.getAccent
import com.lordevio.ui.audio.library.entries.AudioCloud
import com.lordevio.ui.audio.library.entries.AudioLoaded
import com.lordevio.ui.audio.library.entries.AudioLoading
import com.lordevio.ui.audio.library.entries.AudioStatus
import app.ui.util.dpToPx
import editor.video.motion.fast.slow.R

class AudioStatusView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        const val startAngle = 270f
    }

    private var bound = RectF()
    /**
     * Side length in pixels of the progress circle, converted from 14dp.
     */
    private var size = dpToPx(14f)

    private val paintBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPx(1f)
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.library_circle_border)
    }

    private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPx(1f)
        style = Paint.Style.FILL_AND_STROKE
        color = context.getAccent()
    }

    /**
     * Setting the status swaps the icon and invalidates the view, because a progress-only change
     * leaves the image unchanged but must still redraw the wedge.
     */
    var audioStatus: AudioStatus? = null
        set(value) {
            field = value
            when (value) {
                is AudioCloud -> setImageResource(R.drawable.library_ic_cloud)
                is AudioLoaded -> setImageResource(R.drawable.library_ic_add)
                else -> setImageResource(0)
            }
            invalidate()
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bound.left = paddingLeft.toFloat()
        bound.top = paddingTop.toFloat()
        bound.right = width.toFloat() - paddingRight
        bound.bottom = height.toFloat() - paddingBottom
        // Shrinks the padded content box to a centered square of side size. For example, a 48px
        // wide box with size 14 gives an inset of 17, so the square spans 17 to 31. A box smaller
        // than size gives a negative inset, which enlarges the square.
        val insetX = (bound.width() - size) / 2f
        val insetY = (bound.height() - size) / 2f
        bound.inset(insetX, insetY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (audioStatus is AudioLoading) {
            val progress = (audioStatus as AudioLoading).progress
            // Despite the name, this value is half the square's width, which is the radius, so the
            // border circle fits the square.
            val diameter = bound.width() / 2
            canvas.drawCircle(bound.centerX(), bound.centerY(), diameter, paintBorder)
            // An angle of 270 is twelve o'clock on the canvas, and the sweep runs clockwise. A
            // progress of 0.25 fills a 90-degree wedge, and useCenter makes it a pie slice.
            canvas.drawArc(bound, startAngle, 360f * progress, true, paintFill)
        }
    }

}

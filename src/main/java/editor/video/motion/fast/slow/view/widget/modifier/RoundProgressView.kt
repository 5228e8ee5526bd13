/*
 * Draws ProgressView's progress marker as a rounded bar lineWidth wide on API 21 and up, and as a
 * plain line on older versions. The bar extends a third of the top padding, integer-divided, above
 * and below the bounds.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import editor.video.motion.fast.slow.view.widget.range.ProgressView

open class RoundProgressView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ProgressView(context, attrs, defStyleAttr) {

    override fun drawProgress(canvas: Canvas) {
        // The offset is capped at width minus lineWidth so the bar stays inside the bounds. With
        // width 300, lineWidth 6 and progress 1, x is left + 294.
        val x = bound.left + Math.min(bound.width() * progress, bound.width() - lineWidth)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(x, bound.top - paddingTop / 3, x + lineWidth, bound.bottom + paddingTop / 3,
                    lineWidth / 2, lineWidth / 2, line)
        } else {
            canvas.drawLine(x, bound.top, x, bound.bottom, line)
        }
    }
}

package delegate

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.ui.util.spToPx

/**
 * Draws a slider's value as a whole percentage ("25%"), right-aligned in the box given by layout.
 */
class PercentDelegate(private val view: View) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = spToPx(12f)
        textAlign = Paint.Align.RIGHT
    }
    private val box = RectF()
    private var text = format(0f)

    fun update(value: Float) {
        text = format(value)
        view.invalidate()
    }

    /**
     * The widest text, "100%", so the view keeps its size as the value changes.
     */
    fun measureWidth(): Float = paint.measureText(format(1f))

    fun layout(left: Float, top: Float, right: Float, bottom: Float) {
        box.set(left, top, right, bottom)
    }

    fun draw(canvas: Canvas) {
        val baseline = box.centerY() - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, box.right, baseline, paint)
    }

    private fun format(value: Float) = "${Math.round(value * 100)}%"
}

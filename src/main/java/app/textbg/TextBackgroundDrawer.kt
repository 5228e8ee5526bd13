/*
 * Paints a rounded rectangle behind each non-blank line of a TextView when the style asks for
 * fill. The corner radius and paddings are read from resources once, at construction. A single
 * Paint, RectF and Rect are reused for every line and every call, so each call overwrites them.
 */
package app.textbg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.TextView
import app.ui.util.getDimensionCeil
import com.lordevio.ui.tools.editor.widget.text.Style
import editor.video.motion.fast.slow.R

class TextBackgroundDrawer(private val context: Context) {

    private var cornerRadius: Float = context.getDimensionCeil(R.dimen.edit_text_rect_radius)
    private var paddingVertical: Float = context.getDimensionCeil(R.dimen.edit_text_rect_padding_vertical)
    private var paddingHorizontal: Float = context.getDimensionCeil(R.dimen.edit_text_rect_padding_horizontal)

    private val paint = Paint()
    private val rect = RectF()

    private val lineBounds = Rect()

    init {
        initPaint()
    }

    private fun drawBackground(canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    private fun initPaint() {
        paint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    fun draw(canvas: Canvas, view: TextView, style: Style) {
        // Nothing is drawn unless style.isFill. After that, each call sets the paint color to
        // style.visibleColor, replacing the white set in initPaint.
        if (!style.isFill) return

        paint.color = style.visibleColor

        val layout = view.layout
        var line = 0
        val lines = layout.lineCount
        while (line < lines) {
            view.getLineBounds(line, lineBounds)
            // Horizontal bounds come from the layout, which is relative to the text area, so
            // paddingStart shifts them into view coordinates. For example, line left 10,
            // horizontal padding 8 and paddingStart 16 give 18. Vertical bounds come from
            // getLineBounds, padded above and below.
            rect.left = layout.getLineLeft(line) - paddingHorizontal + view.paddingStart
            rect.top = lineBounds.top - paddingVertical
            rect.bottom = lineBounds.bottom + paddingVertical
            rect.right = layout.getLineRight(line) + paddingHorizontal + view.paddingStart
            // The slice runs from the line's start to its end, trailing spaces and newline
            // included, so a line holding only whitespace counts as blank.
            val str = view.text.subSequence(layout.getLineStart(line), layout.getLineEnd(line))
            // Blank lines get no background
            if (!str.isBlank()) {
                drawBackground(canvas, rect)
            }
            line++
        }
    }
}

/*
 * Paints a rounded, filled rectangle behind each non-blank line of a TextView when the given style
 * asks for a fill, using the style's color. The paint, rectangle and line bounds are created once
 * and reused on every onDraw call, so drawing allocates nothing. The corner radius and paddings
 * are read from dimension resources at construction.
 */
package com.lordevio.ui.tools.editor.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.TextView

import com.lordevio.ui.base.extensions.dimen

import editor.video.motion.fast.slow.R

class Background(val context: Context) {

    private val rectPaint = Paint()
    private val rectBounds = RectF()
    private val lineBounds = Rect()
    private var rectRadius = context.dimen(R.dimen.edit_text_rect_radius)
    private val rectVerticalPadding = context.dimen(R.dimen.edit_text_rect_padding_vertical)
    private val rectHorizontalPadding = context.dimen(R.dimen.edit_text_rect_padding_horizontal)

    init {
        initPaint()
    }

    private fun initPaint() {
        rectPaint.isAntiAlias = true
        rectPaint.style = Paint.Style.FILL
        rectPaint.color = Color.WHITE
    }



    fun onDraw(canvas: Canvas, view: TextView, style: Style) {
        if (style.isFill) {
            rectPaint.color = style.color
            with(view.layout) {
                (0 until lineCount).forEach { lineNumber ->
                    view.getLineBounds(lineNumber, lineBounds)
                    // Layout coordinates leave out the view's padding, so paddingStart is added to
                    // move the rectangle into view space, and the horizontal padding widens it
                    // past the glyphs on both sides.
                    rectBounds.left = getLineLeft(lineNumber) - rectHorizontalPadding + view.paddingStart
                    // Vertical padding extends the rectangle above and below the line box, so
                    // adjacent lines' rectangles can overlap.
                    rectBounds.top = lineBounds.top.toFloat() - rectVerticalPadding
                    rectBounds.bottom = lineBounds.bottom.toFloat() + rectVerticalPadding
                    rectBounds.right = getLineRight(lineNumber) + rectHorizontalPadding + view.paddingStart
                    // do not draw filled rectangle for a blank line
                    if (view.text.subSequence(getLineStart(lineNumber), getLineEnd(lineNumber)).isBlank())
                        // A skipped line only ends this iteration, and the remaining lines are
                        // still drawn.
                        return@forEach
                    drawRect(canvas, rectBounds)
                }
            }
        }
    }

    private fun drawRect(canvas: Canvas, rect: RectF) {
            canvas.drawRoundRect(rect, rectRadius, rectRadius, rectPaint)
    }

}

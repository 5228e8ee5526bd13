/*
 * Draws a small preview of a Grid: a rounded background over the whole view and one rounded rect
 * per cell, each mapped by BaseGridView and shrunk by cellInset. Colours, corner radii and insets
 * come from XML attributes when present, with dp defaults otherwise. The selected state swaps both
 * the background and the cell colours and triggers a redraw.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import editor.video.motion.fast.slow.R
import app.ui.dimens.dpToPx

class GridPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGridView(context, attrs, defStyleAttr) {

    @ColorInt
    private var selectedBackColor = Color.WHITE

    @ColorInt
    private var backColor = Color.WHITE

    @ColorInt
    private var selectedCellColor = Color.BLACK

    @ColorInt
    private var cellColor = Color.BLACK

    private var backCornerRadius: Float = dpToPx(16f)

    private var cellCornerRadius: Float = dpToPx(2f)

    @Dimension
    private var spacing: Float = dpToPx(4f)

    @Dimension
    private var cellInset: Float = dpToPx(4f)

    private lateinit var backPaint: Paint

    private lateinit var shapePaint: Paint

    init {
        readAttributes(context, attrs, defStyleAttr)
        initPaints()
    }

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int = 0
    ) {
        // Without attributes, the defaults above stay in effect.
        attrs ?: return
        val array = context.theme
            .obtainStyledAttributes(attrs, R.styleable.gridPreviewView,
                defStyleAttr, defStyleRes)
        // The TypedArray is recycled in finally, so it is released even if reading a value throws.
        try {
            selectedBackColor = array.getColor(R.styleable.gridPreviewView_gpvBackColorSelected, selectedBackColor)
            backColor = array.getColor(R.styleable.gridPreviewView_gpvBackColor, backColor)
            selectedCellColor = array.getColor(R.styleable.gridPreviewView_gpvGridCellColorSelected, selectedCellColor)
            cellColor = array.getColor(R.styleable.gridPreviewView_gpvGridCellColor, cellColor)
            backCornerRadius = array.getDimension(R.styleable.gridPreviewView_gpvBackCornerRadius, backCornerRadius)
            cellCornerRadius = array.getDimension(R.styleable.gridPreviewView_gpvGridCellCornerRadius, cellCornerRadius)
            spacing = array.getDimension(R.styleable.gridPreviewView_gpvGridCellSpacing, spacing)
            cellInset = array.getDimension(R.styleable.gridPreviewView_gpvGridInset, cellInset)
        } finally {
            array.recycle()
        }
    }

    /**
     * The colours set here are replaced in onDraw on every draw, based on isSelected.
     */
    private fun initPaints() {
        backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.GRAY
        }
        shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = selectedCellColor
        }
    }

    /**
     * The inset applies on every side, so a cellInset of 4dp makes each cell 8dp narrower and 8dp
     * shorter than its mapped rect.
     */
    override fun mapCell(dest: RectF, src: RectF) {
        super.mapCell(dest, src)
        dest.inset(cellInset, cellInset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backPaint.color = if (isSelected) selectedBackColor else backColor
        // The background uses bound, the full view, rather than paddingGrid, so the padding shows
        // background colour around the cells.
        canvas.drawRoundRect(bound, backCornerRadius, backCornerRadius, backPaint)
        cells?.forEach {
            shapePaint.color = if (isSelected) selectedCellColor else cellColor
            canvas.drawRoundRect(it, cellCornerRadius, cellCornerRadius, shapePaint)
        }
    }

    /**
     * Colours in onDraw depend on isSelected, so a redraw is requested.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }
}

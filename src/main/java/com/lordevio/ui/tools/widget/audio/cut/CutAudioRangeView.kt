/*
 * Draws a trim range over an audio waveform. BaseRangeView supplies ranges, line and the handle
 * rect, and this class paints on top of them. Each onDraw paints the background, then the waveform
 * if WaveformLoader returns an edit preview for uri. It then dims the line outside the first
 * range, fills that range with selectBackPaint and draws the handles. updateHandlePoints refills
 * an eight-value array with two short vertical grip lines each time the base class updates the
 * handle geometry.
 */
package com.lordevio.ui.tools.widget.audio.cut

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import base.BaseRangeView
import com.lordevio.ui.edit.widget.range.rect
import app.ui.util.clipOutCompat
import com.lordevio.ui.base.extensions.dp
import waveform.WaveformLoader
import kotlin.math.ceil

class CutAudioRangeView : BaseRangeView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // This constructor body runs after the property initializers below, so the Paint fields
        // already exist when initPaints configures them.
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These are black paints at different alpha out of 255: 120 for shadowPaint and 90 for
     * dimPaint.
     */
    private val dimPaint = Paint()
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokeWidth = 2f.dp
    private val handleSize = 8f.dp
    /**
     * The array holds two lines as start and end x,y pairs: [x0, y0, x1, y1, x2, y2, x3, y3], the
     * layout Canvas.drawLines takes.
     */
    private val handlePoints = FloatArray(8)

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun initPaints() {
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.BLACK

        shadowPaint.color = Color.BLACK
        shadowPaint.alpha = 120
        dimPaint.color = Color.BLACK
        dimPaint.alpha = 90
        handlePaint.strokeWidth = strokeWidth
        handlePaint.color = Color.WHITE
        handlePaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        val preview = WaveformLoader.getPreview(uri)?.edit
        if (preview != null) drawWaveform(canvas, preview)

        drawSelection(canvas)
        drawHandles(canvas)
    }

    override fun updateHandlePoints() {
        super.updateHandlePoints()

        // Endpoints of two vertical grip lines, 2dp left and right of the handle center
        handlePoints[0] = ceil(rect().centerX()) - 2f.dp
        // This is half the handle height, rounded up. At density 2, 8dp is 16px, so each grip
        // spans centerY - 8 to centerY + 8.
        val handleOffset = ceil(handleSize / 2f)

        handlePoints[1] = ceil(rect().centerY() - handleOffset)
        // The x is rounded up again because subtracting 2dp can leave a fraction at non-integer
        // densities.
        handlePoints[2] = ceil(handlePoints[0])
        handlePoints[3] = ceil(rect().centerY() + handleOffset)

        handlePoints[4] = ceil(rect().centerX()) + 2f.dp

        // The second grip reuses the first grip's y values, so both lines have the same length.
        handlePoints[5] = handlePoints[1]

        handlePoints[6] = handlePoints[4]
        handlePoints[7] = handlePoints[3]
    }


    private fun drawSelection(canvas: Canvas) {
        // Only ranges[0] is treated as the selection.
        val selectedRect = ranges[0]
        // The saved count is restored below, so the clip-out limits only the dimming and not later
        // drawing.
        val save = canvas.save()
        // This excludes the selection, inset 1dp at each side and extended 1dp above and below. As
        // a result, dimPaint darkens only the part of the line outside the selection.
        canvas.clipOutCompat(
            selectedRect.rangeRect.left + 1f.dp,
            selectedRect.rangeRect.top - 1f.dp,
            selectedRect.rangeRect.right - 1f.dp,
            selectedRect.rangeRect.bottom + 1f.dp
        )
        canvas.drawRoundRect(line, 6f.dp, 6f.dp, dimPaint)
        canvas.restoreToCount(save)
        // This is drawn after the restore, so it is unclipped and uses the same 6dp corners as the
        // dimmed line.
        canvas.drawRoundRect(ranges[0].rangeRect, 6f.dp, 6f.dp, selectBackPaint)
    }

}

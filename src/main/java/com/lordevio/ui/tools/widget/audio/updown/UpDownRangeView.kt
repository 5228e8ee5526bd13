/*
 * Draws an audio waveform strip with optional fade-in and fade-out regions and reports where those
 * fades stop and start as fractions. The first range of the base view is the fade-in region and
 * the last range is the fade-out region. Two flags decide whether each region is drawn and whether
 * fadeIn and fadeOut report it. Changing either flag fires hasCallback and then redraws, and
 * setVolumes sets both the flags and the range bounds from outside.
 */
package com.lordevio.ui.tools.widget.audio.updown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import app.ui.util.dpToPx
import com.lordevio.ui.edit.widget.range.Range
import base.BaseRangeView
import waveform.WaveformLoader
import kotlin.math.ceil

class UpDownRangeView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, style: Int = 0
) : BaseRangeView(context, attr, style) {

    /**
     * Called after either fade flag changes and before the redraw is requested; it holds a single
     * listener, so assigning it replaces the earlier one.
     */
    var hasCallback: (() -> Unit)? = null
    var hasStartVolume = false
        set(value) {
            field = value
            hasCallback?.invoke()
            invalidate()
        }
    var hasEndVolume = false
        set(value) {
            field = value
            hasCallback?.invoke()
            invalidate()
        }

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeWidth = dpToPx(2f)
    private val handleHeight = dpToPx(10f)
    private val handlePoints = FloatArray(8)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint()

    /**
     * With only one range, rangeStart and rangeEnd are the same object, so the fade-in and
     * fade-out both edit and draw that one rectangle.
     */
    private val rangeStart: Range? get() = if (ranges.isNotEmpty()) ranges[0] else null
    private val rangeEnd: Range? get() = if (ranges.isNotEmpty()) ranges[ranges.size - 1] else null

    /**
     * When enabled, this is the first range's end, otherwise 0; fadeOut likewise gives the last
     * range's start or 1, so a disabled fade reports the full-volume edge.
     */
    val fadeIn get() = if (hasStartVolume) rangeStart?.end ?: 0f else 0f
    val fadeOut get() = if (hasEndVolume) rangeEnd?.start ?: 1f else 1f

    init {
        movable = false
        initPaints()
        initRanges()
    }

    /**
     * Outlines and tints the last range. It then fills under a curve that starts one tenth above
     * the bottom-right corner, rises to the top-left corner and closes along the left and bottom
     * edges, which gives a falling-volume shape.
     */
    private fun drawEnd(canvas: Canvas) {
        rangeEnd?.apply {
            canvas.drawRoundRect(rangeRect, dpToPx(6f), dpToPx(6f), outlinePaint)
            canvas.drawRoundRect(rangeRect, dpToPx(6f), dpToPx(6f), selectBackPaint)
            val path = Path()
            path.moveTo(rangeRect.right, rangeRect.bottom - rangeRect.height() / 10f)
            path.cubicTo(
                rangeRect.right, rangeRect.bottom - rangeRect.height() / 10f,
                rangeRect.left + rangeRect.width() / 2, rangeRect.bottom - rangeRect.height() / 5f,
                rangeRect.left, rangeRect.top
            )
            path.lineTo(rangeRect.left, rangeRect.bottom)
            path.lineTo(rangeRect.right, rangeRect.bottom)
            canvas.drawPath(path, selectCurvePaint)
        }
    }

    /**
     * Mirror of drawEnd: the curve runs from the bottom-left corner up to the top-right corner, so
     * the filled area grows to the right.
     */
    private fun drawStart(canvas: Canvas) {
        rangeStart?.apply {
            canvas.drawRoundRect(rangeRect, dpToPx(6f), dpToPx(6f), outlinePaint)
            canvas.drawRoundRect(rangeRect, dpToPx(6f), dpToPx(6f), selectBackPaint)
            val path = Path()
            path.moveTo(rangeRect.left, rangeRect.bottom)
            path.cubicTo(
                rangeRect.left + rangeRect.width() / 4, rangeRect.bottom - rangeRect.height() / 10f,
                rangeRect.left + rangeRect.width() / 2, rangeRect.bottom - rangeRect.height() / 5f,
                rangeRect.right, rangeRect.top
            )
            path.lineTo(rangeRect.right, rangeRect.bottom)
            path.lineTo(rangeRect.left, rangeRect.bottom)
            canvas.drawPath(path, selectCurvePaint)
        }
    }

    private fun initPaints() {
        with(fillPaint) {
            style = Paint.Style.FILL
            color = Color.BLACK
        }
        with(shadowPaint) {
            color = Color.BLACK
            alpha = 120
        }
        with(outlinePaint) {
            color = Color.WHITE
            strokeWidth = dpToPx(2f)
            style = Paint.Style.STROKE
        }
        with(selectBackPaint) {
            color = Color.WHITE
            alpha = 20
            style = Paint.Style.FILL
        }
        with(handlePaint) {
            strokeWidth = this@UpDownRangeView.strokeWidth
            color = Color.WHITE
            style = Paint.Style.FILL
        }
    }

    // A value of 0 (start) or 1 (end) turns the corresponding fade off and resets its range
    fun setVolumes(speed: Float, pitch: Float) {
        // A nonzero value sets the bound before turning the flag on, so hasCallback already sees
        // the new fadeIn; e.g. speed 0.3 gives rangeStart.end 0.3 and fadeIn 0.3.
        when (speed) {
            0f -> {
                hasStartVolume = false
                rangeStart?.end = 0.2f
            }
            else -> {
                rangeStart?.end = speed
                hasStartVolume = true
            }
        }
        when (pitch) {
            1f -> {
                hasEndVolume = false
                rangeEnd?.start = 0.8f
            }
            else -> {
                rangeEnd?.start = pitch
                hasEndVolume = true
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        // The waveform appears only once a preview for uri that has an edit part exists; until
        // then only the background and markers are drawn.
        WaveformLoader.getPreview(uri)?.edit?.let {
            drawWaveform(canvas, it)
        }
        if (hasStartVolume) drawStart(canvas)
        if (hasEndVolume) drawEnd(canvas)
        drawOverlay(canvas)
    }

    override fun layoutRanges() {
        super.layoutRanges()
        // The eight values form two vertical segments as x,y pairs, 6dp apart and handleHeight
        // tall, around the centre of rectAt(). For example, at 1px per dp with a centre of (50.4,
        // 20), they become (48,15)-(48,25) and (54,15)-(54,25).
        handlePoints[0] = ceil(rectAt().centerX()) - dpToPx(3f)
        val halfHeight = ceil(handleHeight / 2f)
        handlePoints[1] = ceil(rectAt().centerY() - halfHeight)
        handlePoints[2] = ceil(handlePoints[0])
        handlePoints[3] = ceil(rectAt().centerY() + halfHeight)
        handlePoints[4] = ceil(rectAt().centerX()) + dpToPx(3f)
        handlePoints[5] = handlePoints[1]
        handlePoints[6] = handlePoints[4]
        handlePoints[7] = handlePoints[3]
    }
}

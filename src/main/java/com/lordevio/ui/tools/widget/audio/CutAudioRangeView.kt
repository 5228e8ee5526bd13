/*
 * Draws the audio panel's range view: one selection over a gradient track, the waveform once it is
 * loaded, dimming outside the selection, two handles and a playback cursor. The geometry comes
 * from RangeView. layoutRanges derives the handle grip lines from the first range's handle
 * rectangles, and onLayout rebuilds the gradient for the current track height. A single tap
 * becomes a fraction of the track and goes to the position listener. The progress and uri setters
 * only store their value and redraw.
 */
package com.lordevio.ui.tools.widget.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Region
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import androidx.core.graphics.withTranslation
import androidx.core.view.GestureDetectorCompat
import app.ui.util.dpToPx
import app.ui.util.getDimensionCeil
import com.lordevio.ui.edit.widget.range.RangeView
import waveform.WaveformLoader
import editor.video.motion.fast.slow.R
import kotlin.math.ceil

class CutAudioRangeView(
    context: Context,
    attrs: AttributeSet?
) : RangeView(context, attrs, 0) {

    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outsidePaint = Paint()

    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handleStrokeWidth = dpToPx(2f)
    private val handleWidth = dpToPx(10f)

    /**
     * Holds two line segments as x0, y0, x1, y1 groups, one vertical grip per handle; layoutRanges
     * fills them and onDraw draws them with drawLines.
     */
    private val handlePoints = FloatArray(8)

    private val handleRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val waveformWidth = context.getDimensionCeil(R.dimen.edit_track_width_amplitude)
    private val waveformOffset = dpToPx(24)

    private val gradientStartColor = ContextCompat.getColor(context, R.color.edit_property_track_start)
    private val gradientEndColor = ContextCompat.getColor(context, R.color.edit_property_track_end)
    private val lineColor = ContextCompat.getColor(context, R.color.edit_property_track_line)

    private val waveformPaint = Paint()
    private val cursorPaint = Paint()
    private val cursorWidth = dpToPx(1f)
    /**
     * Cursor position as a fraction of the track width; -1 hides the cursor.
     */
    private var progress = -1f
    private val gestureDetector: GestureDetectorCompat

    private var positionListener: ((fraction: Float) -> Unit)? = null

    // The track line and the first range's rectangles, as RangeView lays them out.
    private val trackRect get() = line
    private val leftHandle get() = ranges[0].leftHandleRect
    private val rightHandle get() = ranges[0].rightHandleRect
    private fun selectionRect() = ranges[0].rangeRect
    private var audioUri: Uri? = null

    init {
        gradientPaint.style = Paint.Style.FILL
        handleRectPaint.style = Paint.Style.FILL
        handleRectPaint.color = Color.BLACK

        dimPaint.color = Color.BLACK
        dimPaint.alpha = 120

        outsidePaint.color = Color.BLACK
        outsidePaint.alpha = 90

        handlePaint.strokeWidth = handleStrokeWidth
        handlePaint.color = Color.WHITE
        handlePaint.style = Paint.Style.STROKE
        handlePaint.strokeCap = Paint.Cap.ROUND

        waveformPaint.strokeWidth = 1f
        waveformPaint.style = Paint.Style.STROKE
        waveformPaint.color = lineColor

        cursorPaint.color = Color.WHITE
        cursorPaint.strokeWidth = cursorWidth
        cursorPaint.style = Paint.Style.STROKE

        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Tap position as a fraction of the track width
                notifyPosition((e.x - trackRect.left) / trackRect.width())
                return true
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(trackRect, gradientPaint)

        // Nothing is drawn until WaveformLoader holds lines for this uri. The lines are scaled by
        // waveformWidth across and by the track height down, pivoting at y 0.5.
        WaveformLoader.getPreview(audioUri)?.edit?.let { lines ->
            canvas.withTranslation(trackRect.left, trackRect.centerY() - 0.5f) {
                scale(waveformWidth, trackRect.height(), 0f, 0.5f)
                drawLines(lines, waveformPaint)
            }
        }
        // Clipping out the selection lets outsidePaint darken only the parts of the track outside
        // it; clipRect with the DIFFERENCE op covers versions before API 26, where clipOutRect is
        // unavailable.
        canvas.withSave {
            val selectionRect = selectionRect()
            if (Build.VERSION.SDK_INT >= 26) {
                clipOutRect(selectionRect)
            } else {
                clipRect(selectionRect, Region.Op.DIFFERENCE)
            }
            drawRect(trackRect, outsidePaint)
        }

        canvas.drawRect(leftHandle, handleRectPaint)
        canvas.drawRect(rightHandle, handleRectPaint)

        canvas.drawLines(handlePoints, handlePaint)

        val left = trackRect.left
        val right = trackRect.right
        // Maps the fraction onto the track: left 0, right 200 and progress 0.25 put the cursor at
        // x 50, rounded up to a whole pixel.
        val cursorStart = ceil(left + (right - left) * progress)
        if (progress != -1f) {
            canvas.drawLine(
                cursorStart,
                trackRect.top,
                cursorStart,
                trackRect.bottom,
                cursorPaint
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The gradient runs top to bottom over the track height and is rebuilt on each layout, so
        // it follows size changes.
        gradientPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            trackRect.height(),
            intArrayOf(gradientStartColor, gradientEndColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event so taps are found, while the returned value still comes
        // from RangeView's own handling.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun layoutRanges() {
        super.layoutRanges()
        handlePoints[0] = ceil(leftHandle.centerX())
        // Each grip is handleWidth tall and centred on the left handle's vertical centre.
        val handleHalfHeight = ceil(handleWidth / 2)
        handlePoints[1] = ceil(leftHandle.centerY() - handleHalfHeight)
        handlePoints[2] = ceil(handlePoints[0])
        handlePoints[3] = ceil(leftHandle.centerY() + handleHalfHeight)

        handlePoints[4] = ceil(rightHandle.centerX())
        // The right grip reuses the left handle's y values, so both grips share one height and
        // vertical position.
        handlePoints[5] = handlePoints[1]
        handlePoints[6] = handlePoints[4]
        handlePoints[7] = handlePoints[3]
    }

    fun setPositionListener(positionListener: ((fraction: Float) -> Unit)?) {
        this.positionListener = positionListener
    }

    /**
     * A value in 0..1 shows the cursor there, and -1 hides it.
     */
    fun setProgress(value: Float) {
        this.progress = value
        invalidate()
    }

    /**
     * The uri is the key for the WaveformLoader lookup in onDraw.
     */
    fun setAudioUri(uri: Uri?) {
        this.audioUri = uri
        invalidate()
    }

    private fun notifyPosition(fraction: Float) {
        positionListener?.invoke(fraction)
    }
}

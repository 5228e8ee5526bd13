package com.lordevio.ui.tools.record.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.ui.util.dpToPx
import app.ui.util.getScreenWidth
import kotlin.math.max

/**
 * The recorded voice as amplitude bars along time. It grows while recording, half a screen of
 * space stays before and after the bars so that any moment can be scrolled under the middle, and
 * a speed applied to the recording stretches it.
 */
class RecordTimeline @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = dpToPx(2f)
        strokeCap = Paint.Cap.ROUND
    }
    private val pxPerMs = dpToPx(40f) / 1000f
    private val sidePadding = context.getScreenWidth() / 2

    private val positions = ArrayList<Long>()
    private val amplitudes = ArrayList<Int>()
    private var recordedMs = 0L
    private var speed = 1f
    private var isRecording = true

    /**
     * The length of the recording as it will play, in milliseconds.
     */
    fun getDuration(): Long = (recordedMs * speed).toLong()

    fun setDuration(ms: Long) {
        if (!isRecording) return
        recordedMs = ms
        requestLayout()
        invalidate()
    }

    fun addAmplitude(positionMs: Long, amplitude: Int) {
        if (!isRecording) return
        positions.add(positionMs)
        amplitudes.add(amplitude)
        invalidate()
    }

    fun finishRecording() {
        isRecording = false
    }

    fun applySpeed(value: Float) {
        speed *= value
        requestLayout()
        invalidate()
    }

    fun reset() {
        positions.clear()
        amplitudes.clear()
        recordedMs = 0L
        speed = 1f
        isRecording = true
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (getDuration() * pxPerMs).toInt() + sidePadding * 2
        setMeasuredDimension(
            max(width, suggestedMinimumWidth),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        val maxHalf = (height - paddingTop - paddingBottom) / 2f
        for (i in positions.indices) {
            val x = sidePadding + positions[i] * speed * pxPerMs
            // MediaRecorder reports amplitudes up to 32767.
            val half = max(barPaint.strokeWidth / 2, maxHalf * amplitudes[i] / MAX_AMPLITUDE)
            canvas.drawLine(x, centerY - half, x, centerY + half, barPaint)
        }
    }

    companion object {
        private const val MAX_AMPLITUDE = 32767f
    }
}

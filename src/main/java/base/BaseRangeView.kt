package base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import androidx.core.view.GestureDetectorCompat
import app.ui.util.dpToPx
import app.ui.util.getDimensionCeil
import com.lordevio.ui.edit.widget.range.RangeView
import editor.video.motion.fast.slow.R
import kotlin.math.ceil

/**
 * A RangeView over an audio track: it draws the track background, the waveform of uri and a
 * playback cursor, and reports a tap on the track as a fraction of its width.
 */
abstract class BaseRangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RangeView(context, attrs, defStyleAttr) {

    var uri: Uri? = null
        set(value) {
            field = value
            invalidate()
        }

    protected val selectBackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val selectCurvePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = 90
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.edit_property_track_start)
    }
    private val waveformPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = ContextCompat.getColor(context, R.color.edit_property_track_line)
    }
    private val cursorPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(1f)
        color = Color.WHITE
    }
    private val waveformWidth = context.getDimensionCeil(R.dimen.edit_track_width_amplitude)

    /**
     * A fraction of the track width; -1 hides the cursor.
     */
    private var progress = -1f
    private var progressListener: ((Float) -> Unit)? = null

    private val tapDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (line.width() > 0f) progressListener?.invoke(((e.x - line.left) / line.width()).coerceIn(0f, 1f))
            return true
        }
    })

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun setOnProgressListener(listener: (Float) -> Unit) {
        progressListener = listener
    }

    fun rectAt(index: Int = 0): RectF = ranges[index].rangeRect

    protected fun drawBackground(canvas: Canvas) {
        canvas.drawRect(line, backgroundPaint)
    }

    /**
     * The lines span 0..1 vertically and one waveformWidth per unit across.
     */
    protected fun drawWaveform(canvas: Canvas, lines: FloatArray) {
        canvas.withTranslation(line.left, line.top) {
            scale(waveformWidth, line.height())
            drawLines(lines, waveformPaint)
        }
    }

    protected fun drawOverlay(canvas: Canvas) {
        if (progress < 0f) return
        val x = ceil(line.left + line.width() * progress)
        canvas.drawLine(x, line.top, x, line.bottom, cursorPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        tapDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}

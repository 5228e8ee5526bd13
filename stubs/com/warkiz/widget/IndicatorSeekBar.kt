// Stand-in for IndicatorSeekBar (seek bar library, not served by the registry): a horizontal seek bar from 0 to 100 with a progress bubble while the user drags.
package com.warkiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.math.ceil
import kotlin.math.roundToInt

open class IndicatorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The range is fixed at 0 to 100 and the XML attributes are not read, whereas the real widget
     * takes its range, colours and sizes from attributes.
     */
    private val min = 0f
    private val max = 100f
    private var progressValue = 0f
    private var listener: OnSeekChangeListener? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF4081.toInt() }
    private val trackHeight = dp(2f)
    private val thumbRadius = dp(7f)

    /** The bubble shown above the thumb while the user drags. */
    val indicator = Indicator(this)

    val progress: Int get() = progressValue.roundToInt()

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    /** Moves the thumb; the listener hears of it with `fromUser` false. */
    fun setProgress(value: Float) = changeProgress(value, false)

    private fun changeProgress(value: Float, fromUser: Boolean) {
        val clamped = value.coerceIn(min, max)
        if (clamped == progressValue) return
        progressValue = clamped
        invalidate()
        listener?.onSeeking(SeekParams(this, progress, progressValue, fromUser))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ceil(thumbRadius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    private val trackLeft get() = paddingLeft + thumbRadius
    private val trackRight get() = width - paddingRight - thumbRadius
    internal val thumbX get() = trackLeft + (trackRight - trackLeft) * (progressValue - min) / (max - min)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawRect(trackLeft, centerY - trackHeight / 2, trackRight, centerY + trackHeight / 2, trackPaint)
        canvas.drawRect(trackLeft, centerY - trackHeight / 2, thumbX, centerY + trackHeight / 2, progressPaint)
        canvas.drawCircle(thumbX, centerY, thumbRadius, progressPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                seekTo(event.x)
                indicator.show()
            }
            MotionEvent.ACTION_MOVE -> {
                seekTo(event.x)
                indicator.update()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                seekTo(event.x)
                indicator.hide()
                listener?.onStopTrackingTouch(this)
            }
            else -> return super.onTouchEvent(event)
        }
        return true
    }

    private fun seekTo(x: Float) {
        val width = trackRight - trackLeft
        if (width <= 0) return
        changeProgress(min + ((x - trackLeft) / width).coerceIn(0f, 1f) * (max - min), true)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}

/** A bubble shown above the seek bar's thumb while the user drags; its text view shows the progress. */
class Indicator internal constructor(private val seekBar: IndicatorSeekBar) {
    private var contentView: View? = null
    private var progressTextView: TextView? = null
    private var popup: PopupWindow? = null

    /** [view] is shown as the bubble; [progressTextView], inside it, gets the progress text. */
    fun setContentView(view: View, progressTextView: TextView?) {
        hide()
        contentView = view
        this.progressTextView = progressTextView
        popup = null
    }

    internal fun show() {
        // No bubble appears until setContentView supplies a view, while the real widget draws a
        // default bubble of its own.
        val content = contentView ?: return
        if (seekBar.windowToken == null) return
        if (popup == null) {
            popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        }
        update()
    }

    internal fun update() {
        progressTextView?.text = seekBar.progress.toString()
        val window = popup ?: return
        val content = contentView ?: return
        if (seekBar.windowToken == null) return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val x = seekBar.thumbX.toInt() - content.measuredWidth / 2
        val y = -seekBar.height - content.measuredHeight
        if (window.isShowing) window.update(seekBar, x, y, -1, -1) else window.showAsDropDown(seekBar, x, y)
    }

    internal fun hide() {
        popup?.takeIf { it.isShowing }?.dismiss()
    }
}

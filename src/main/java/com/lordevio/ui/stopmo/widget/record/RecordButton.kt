/*
 * Draws and drives a round press-and-hold record button whose outer arc fills as recording time
 * passes. A touch down starts a linear ValueAnimator that counts milliseconds from 0 to duration.
 * Each frame goes through onAnimationUpdate into onTimeUpdate, which stores currentTime; that
 * setter schedules a redraw, and onDraw turns the time into the arc's sweep. Recording ends on
 * touch up, when the animator reaches duration, or when the view leaves its window, and the
 * listener hears of each step. The init block reads attributes before it builds the paints, bitmap
 * and animator that depend on them.
 */
package com.lordevio.ui.stopmo.widget.record

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import editor.video.motion.fast.slow.R
import app.ui.util.dpToPx
import mmd.kit.ui.extension.getAccentColor

open class RecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    /**
     * Optional receiver of record events; every call to it is a safe call, so it may stay null.
     */
    var recordListener: OnRecordListener? = null
    /**
     * Elapsed recording time in milliseconds, fed by the animator. The setter calls
     * postInvalidate, which can run off the UI thread, so the arc is redrawn after every change.
     */
    var currentTime: Long = 0
        set(value) {
            field = value; postInvalidate()
        }
    /**
     * Maximum recording length in milliseconds. It is the end value and the length of each new
     * animator, and onDraw divides by it to get the arc sweep.
     */
    var duration: Long = 5000
    var recording: Boolean = false
    var bitmap: Bitmap? = null
    var progressAnimator: Animator? = null

    private var buttonRadius: Float = dpToPx(28f)
    private var strokeWidth: Float = dpToPx(4f)
    private var ringWidth: Float = dpToPx(6f)
    private var padding: Float = dpToPx(6f)

    private var buttonColor: Int = Color.WHITE
    private var progressEmptyColor: Int = Color.LTGRAY
    private var progressFillColor: Int = Color.BLUE
    /**
     * A value of -1 means no icon, and loadBitmap then decodes nothing.
     */
    private var bitmapResId: Int = -1

    private var pressScale: Float = 1.4f
    /**
     * In canvas angles 270 degrees is the top of the circle, so progress starts at twelve o'clock
     * and runs clockwise.
     */
    private val startAngle: Float = 270f
    private var text: String = ""

    /**
     * Makes the long-tap callback fire at most once per recording; startProgressAnimator clears
     * it.
     */
    private var startNotified = false

    private var sweepAngle = 0f

    private var arcBounds: RectF? = null
    private lateinit var paintButton: Paint
    private lateinit var paintProgressEmpty: Paint
    private lateinit var paintProgressFill: Paint

    /**
     * Counts whole milliseconds linearly over duration milliseconds, so each animated value equals
     * the elapsed time; with duration 5000 the midpoint frame yields 2500.
     */
    private fun createAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(0, duration.toInt())
        animator.addUpdateListener(this)
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        return animator
    }

    private fun initProgressAnimator() {
        progressAnimator = createAnimator()
    }

    private fun readAttributes(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) {
        // Views built in code without attrs keep the field defaults, and the accent color is not
        // applied to them.
        if (attrs != null) {
            // The accent color is only a fallback here: a progress_color attribute read below
            // replaces it.
            progressFillColor = try {
                context.getAccentColor()
            } catch (e: Exception) {
                progressFillColor
            }

            val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.RecordButton, defStyleAttr, defStyleRes
            )
            try {
                buttonRadius = array.getDimension(R.styleable.RecordButton_button_radius, buttonRadius)
                strokeWidth = array.getDimension(R.styleable.RecordButton_progress_stroke, strokeWidth)
                ringWidth = array.getDimension(R.styleable.RecordButton_button_gap, ringWidth)
                buttonColor = array.getColor(R.styleable.RecordButton_button_color, buttonColor)
                progressEmptyColor = array.getColor(R.styleable.RecordButton_progress_empty_color, progressEmptyColor)
                progressFillColor = array.getColor(R.styleable.RecordButton_progress_color, progressFillColor)
                bitmapResId = array.getResourceId(R.styleable.RecordButton_record_icon, bitmapResId)
                duration = array.getInt(R.styleable.RecordButton_max_progress, duration.toInt()).toLong()
                pressScale = array.getFloat(R.styleable.RecordButton_scale_pressed, pressScale)
                text = array.getString(R.styleable.RecordButton_progress_caption) ?: text
                padding = array.getDimension(R.styleable.RecordButton_offset_padding, padding)
            } finally {
                array.recycle()
            }
        }
    }

    private fun loadBitmap(context: Context) {
        if (bitmapResId != -1) bitmap = BitmapFactory.decodeResource(context.resources, bitmapResId)
    }

    /**
     * Bounds of the progress arc
     */
    private fun initBounds() {
        arcBounds = RectF()
    }

    private fun initPaints() {
        paintButton = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = buttonColor; style = Paint.Style.FILL
        }
        paintProgressEmpty = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressEmptyColor; style = Paint.Style.STROKE; strokeWidth = this@RecordButton.strokeWidth
        }
        paintProgressFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressFillColor; style = Paint.Style.STROKE; strokeWidth = this@RecordButton.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * The order matters: paints copy colors and stroke width, loadBitmap checks bitmapResId, and
     * the animator reads duration, so all of them must come after readAttributes.
     */
    init {
        readAttributes(context, attrs, defStyleAttr, 0)
        initBounds()
        initPaints()
        loadBitmap(context)
        initProgressAnimator()
    }

    /**
     * Runs on each animator frame, and stops the recording if it is no longer active.
     */
    open fun onTimeUpdate(time: Long) {
        if (recording) {
            currentTime = time
            // Notify once after the recording has run for more than two seconds
            if (currentTime > 2000 && !startNotified) {
                startNotified = true
                recordListener?.onRecordLongTap()
            }
        } else stopRecording()
        // ofInt ends exactly at duration, so the last frame stops the recording and resets the arc
        // to zero.
        if (time == duration) stopRecording()
    }

    fun animateScale(x: Float, y: Float, time: Long) {
        animate().scaleX(x).scaleY(y).setDuration(time).start()
    }

    /**
     * Scale is first reset to 1, so the 150 ms grow animation to pressScale always starts from
     * normal size.
     */
    open fun startRecording() {
        recording = true
        startProgressAnimator()
        scaleX = 1f; scaleY = 1f
        animateScale(pressScale, pressScale, 150)
    }

    /**
     * A fresh animator is built on each start, so a duration changed by setInterval takes effect
     * on the next recording.
     */
    fun startProgressAnimator() {
        startNotified = false
        progressAnimator = createAnimator()
        progressAnimator?.start()
    }

    /**
     * cancel emits no final frame, so resetting currentTime here is what clears the arc. The view
     * then shrinks back to normal size over 100 ms.
     */
    open fun stopRecording() {
        recording = false
        progressAnimator?.cancel()
        currentTime = 0
        animateScale(1f, 1f, 100)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        onTimeUpdate((animation.animatedValue as Int).toLong())
    }

    /**
     * If the view leaves its window mid-recording, the listener gets the same onPlay that a touch
     * up sends. State is reset directly, without the shrink animation.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator?.cancel()
        animation?.cancel()
        if (recording) recordListener?.onPlay()
        recording = false
        currentTime = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2.toFloat()
        val cy = height / 2.toFloat()

        // Button placed at the center of view
        canvas.drawCircle(cx, cy, buttonRadius, paintButton)

        // Ring placed exactly around the button
        canvas.drawCircle(cx, cy, buttonRadius + ringWidth, paintProgressEmpty)

        // Drawing bitmap
        bitmap?.let {
            canvas.drawBitmap(it, cx - it.width / 2, cy - it.height / 2, null)
        }

        // For example, 2500 of 5000 ms gives 180 degrees, a half circle.
        sweepAngle = (currentTime * 360f) / duration

        // Arc bounds match the ring
        arcBounds!!.set(
            cx - buttonRadius - ringWidth,
            cy - buttonRadius - ringWidth,
            cx + buttonRadius + ringWidth,
            cy + buttonRadius + ringWidth
        )

        // Arc
        canvas.drawArc(arcBounds!!, startAngle, sweepAngle, false, paintProgressFill)
    }

    /** Set view size */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Preferred size covers the button, the ring on both sides, the stroke and 30 px of
        // margin. With a 56 px radius, 12 px ring and 8 px stroke this gives 112 + 24 + 8 + 30 =
        // 174 px. Height uses the same value, so the view is square unless the parent forces
        // otherwise.
        val expectedWidth = (buttonRadius.toInt() * 2 + ringWidth.toInt() * 2 + strokeWidth + 30).toInt()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST caps the preferred size at the parent's limit, EXACTLY takes the parent's size,
        // and UNSPECIFIED uses the preferred size.
        widthSize = when (widthMode) {
            MeasureSpec.AT_MOST -> minOf(
                expectedWidth, widthSize
            )
            MeasureSpec.UNSPECIFIED -> expectedWidth
            MeasureSpec.EXACTLY -> widthSize
            else -> expectedWidth
        }
        heightSize = when (heightMode) {
            MeasureSpec.AT_MOST -> minOf(
                expectedWidth, heightSize
            )
            MeasureSpec.UNSPECIFIED -> expectedWidth
            MeasureSpec.EXACTLY -> heightSize
            else -> expectedWidth
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Only down and up are handled. Returning true on down is what lets the view receive the
     * matching up event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            startRecording(); recordListener?.onRecordPause()
            return true
        } else if (event.action == MotionEvent.ACTION_UP) {
            stopRecording(); recordListener?.onPlay()
        }
        return false
    }

    /**
     * Converts seconds to milliseconds, so 2.5 becomes 2500. onDraw uses the new scale at once,
     * and the animator uses it from the next start.
     */
    fun setInterval(seconds: Float) {
        duration = (seconds * 1000).toLong()
    }

}

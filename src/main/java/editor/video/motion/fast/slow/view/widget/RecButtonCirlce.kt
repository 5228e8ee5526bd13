/*
 * Draws a circular record button with a ring around it, and an arc on the ring that fills
 * clockwise from the top as currentMiliSecond grows toward maxMillisecond. start launches a linear
 * animator over maxMillisecond ms that writes the elapsed value, redraws and reports onRecord on
 * each frame. stop clears isRecording, which the animator detects on its next frame, cancelling
 * itself and reporting onRecordCancel. Within DELAY ms of the end it reports onRecordFinish once
 * per run, and on reaching the maximum it restarts itself. Sizes, colours and the maximum duration
 * come from the RecordButton styled attributes.
 */
package editor.video.motion.fast.slow.view.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import editor.video.motion.fast.slow.R

class RecButtonCirlce : View, Animatable {

    /**
     * Radius in pixels of the filled inner circle; the ring is drawn at buttonRadius + buttonGap.
     */
    var buttonRadius: Float = 0F
    var progressStroke: Float = 0F
    var buttonGap: Float = 0F
    var buttonColor: Int = 0
    var progressEmptyColor: Int = 0
    var progressColor: Int = 0
    /**
     * Resource id of the icon, or -1 when the attribute is absent.
     */
    var recordIcon: Int = 0

    var buttonPaint: Paint? = null
    var stopPaint: Paint? = null
    var progressEmptyPaint: Paint? = null
    var progressPaint: Paint? = null

    /**
     * Allocated once and reused in onDraw, so no allocation happens per frame.
     */
    var rectF: RectF? = null
    var bitmap: Bitmap? = null

    /**
     * In canvas angles 0 is at three o'clock and angles grow clockwise, so 270 starts the arc at
     * the top.
     */
    val startAngle = 270

    /**
     * Length of one run in ms, used for the progress duration, the scale-up duration and as the
     * divisor for the sweep.
     */
    var maxMillisecond: Int = 0
    /**
     * Polled by the progress animator on every frame; clearing it is how a run gets cancelled.
     */
    var isRecording: Boolean = false
    /**
     * Toggled by RecButton's touch handling; this class never sets it.
     */
    var started = false
    /**
     * Elapsed ms of the current run, written by the animator and reset to 0 by stop.
     */
    var currentMiliSecond = 0
    var sweepAngle: Int = 0
    /**
     * Guards onRecordFinish so that it fires only once per run; start resets it.
     */
    var finish: Boolean = false

    var recordListener: RecButton.OnRecordListener? = null

    constructor(context: Context?) : super(context) {
        init(context!!, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context!!, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context!!, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordButton)
        // The fallback is 40 multiplied by scaledDensity, so the default radius also follows the
        // user's font scale.
        buttonRadius = mTypedArray.getDimension(R.styleable.RecordButton_button_radius, 40f * resources.displayMetrics.scaledDensity)
        // Read as an int, not as a dimension, so the stroke width is in raw pixels (10 by
        // default).
        progressStroke = mTypedArray.getInt(R.styleable.RecordButton_progress_stroke, 10).toFloat()
        buttonGap = mTypedArray.getDimension(R.styleable.RecordButton_button_gap, 8f * resources.displayMetrics.scaledDensity)
        buttonColor = mTypedArray.getColor(R.styleable.RecordButton_button_color, Color.RED)
        progressEmptyColor = mTypedArray.getColor(R.styleable.RecordButton_progress_empty_color, Color.LTGRAY)
        progressColor = mTypedArray.getColor(R.styleable.RecordButton_progress_color, Color.BLUE)
        recordIcon = mTypedArray.getResourceId(R.styleable.RecordButton_record_icon, -1)
        // Defaults to DEFAULT_MILLISECOND, which is 2000 ms.
        maxMillisecond = mTypedArray.getInt(R.styleable.RecordButton_max_progress, DEFAULT_MILLISECOND)
        mTypedArray.recycle()

        buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        buttonPaint!!.color = buttonColor
        buttonPaint!!.style = Paint.Style.FILL

        stopPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        stopPaint!!.color = Color.RED
        stopPaint!!.style = Paint.Style.FILL

        progressEmptyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressEmptyPaint!!.color = progressEmptyColor
        progressEmptyPaint!!.style = Paint.Style.STROKE
        progressEmptyPaint!!.strokeWidth = progressStroke

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint!!.color = progressColor
        progressPaint!!.style = Paint.Style.STROKE
        progressPaint!!.strokeWidth = progressStroke
        progressPaint!!.strokeCap = Paint.Cap.ROUND

        rectF = RectF()

        bitmap = BitmapFactory.decodeResource(context.resources, recordIcon)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cX = width / 2f
        val cY = height / 2f
        canvas.drawCircle(cX, cY, buttonRadius, buttonPaint!!)


        canvas.drawCircle(cX, cY, buttonRadius + buttonGap, progressEmptyPaint!!)


        // Integer math with the multiplication done first: 1000 ms of 2000 gives 1000*360/2000 =
        // 180, half the ring. Any value under 2000/360 ms gives 0.
        sweepAngle = currentMiliSecond * 360 / maxMillisecond
        // The rectangle bounds the ring's circle, so the arc lies exactly on top of the grey ring.
        rectF!!.set(cX - buttonRadius - buttonGap, cY - buttonRadius - buttonGap,
                cX + buttonRadius + buttonGap, cY + buttonRadius + buttonGap)

        canvas.drawArc(rectF!!, startAngle.toFloat(), sweepAngle.toFloat(), false, progressPaint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The radius and gap are truncated to ints before doubling. For example, radius 80, gap 16
        // and stroke 10 give 160 + 32 + 10 + 30 = 232 px.
        val achievedWidth = (buttonRadius.toInt() * 2 + buttonGap.toInt() * 2 + progressStroke + 30).toInt()
        val measuredWidth: Int
        val measuredHeight: Int
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.EXACTLY -> measuredWidth = widthSize
            MeasureSpec.AT_MOST -> measuredWidth = Math.min(achievedWidth, widthSize)
            MeasureSpec.UNSPECIFIED -> measuredWidth = achievedWidth
            else -> measuredWidth = achievedWidth
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> measuredHeight = heightSize
            // Height is also based on achievedWidth, so an unconstrained view comes out square.
            MeasureSpec.AT_MOST -> measuredHeight = Math.min(achievedWidth, heightSize)
            MeasureSpec.UNSPECIFIED -> measuredHeight = achievedWidth
            else -> measuredHeight = achievedWidth
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun isRunning(): Boolean {
        return isRecording
    }

    /**
     * The scale is first set back to 1, then grows to 1.2 over the whole run, so the button swells
     * as the run progresses.
     */
    override fun start() {
        isRecording = true
        finish = false
        startAnimation()
        scaleAnimation(1f, 1f, 0)
        scaleAnimation(1.2f, 1.2f, maxMillisecond.toLong())
        // The new animator starts from currentMiliSecond, which is 0 on a first run or after stop.
        progressAnimate().start()
    }

    /**
     * Does not touch the animator; the cancellation happens inside its update listener once it
     * sees isRecording cleared.
     */
    override fun stop() {
        isRecording = false
        currentMiliSecond = 0
        // Shrinks the button back to normal size over 100 ms.
        scaleAnimation(1f, 1f, 100)
    }

    private fun scaleAnimation(x: Float, y: Float, time: Long) {
        animate()
                .scaleX(x)
                .scaleY(y)
                .setDuration(time)
                .start()
    }

    private fun progressAnimate(): ValueAnimator {
        // Animates from the current elapsed ms to maxMillisecond.
        val progressAnimator = ObjectAnimator.ofFloat(currentMiliSecond.toFloat(), maxMillisecond.toFloat())
        progressAnimator.addUpdateListener { animation ->
            val mili = (animation.animatedValue as Float).toInt()
            if (isRecording) {
                setCurrentMili(mili)
                recordListener?.onRecord()
            } else {

                animation.cancel()
                isRecording = false
                recordListener?.onRecordCancel()
            }

            // With 2000 ms and a DELAY of 400, this fires on the first frame past 1600 and then
            // never again in that run.
            if (mili > maxMillisecond - DELAY && !finish) {
                recordListener?.onRecordFinish()
                finish = true
            }
            // A linear animator's last frame yields the end value, so 2000f truncates to exactly
            // 2000. stop then resets progress to 0, and start begins a fresh run with finish
            // cleared.
            if (mili == maxMillisecond && isRecording) {
                stop()
                start()
            }
        }
        // A linear interpolator keeps the value proportional to elapsed time, so the arc and the
        // callbacks track real milliseconds.
        progressAnimator.interpolator = LinearInterpolator()
        progressAnimator.duration = maxMillisecond.toLong()
        return progressAnimator
    }

    private fun startAnimation() {
        isClickable = false
        val animator = ObjectAnimator.ofFloat(0f, 1000f)
        animator.start()
    }

    private fun setCurrentMili(currentMiliSecond: Int) {
        this.currentMiliSecond = currentMiliSecond
        // postInvalidate schedules a redraw, in which onDraw recomputes sweepAngle from the new
        // value; it can be called from any thread.
        postInvalidate()
    }

    companion object {
        /**
         * DEFAULT_MILLISECOND is the run length when no max_progress attribute is set; DELAY is
         * how many ms before the end onRecordFinish fires.
         */
        const val DEFAULT_MILLISECOND = 2000
        const val DELAY = 400
    }
}

/*
 * Draws a horizontal rating slider with a rounded track, a gradient fill up to the current value,
 * a thumbs-up icon at the end of that fill and a text label picked from five strings by the value.
 * onMeasure sizes the view. onLayout centres trackRect in the content area, copies it into
 * trackBound and valueBound, builds the gradient across it, and then updateValueBound trims
 * valueBound to the value. onDraw then paints the layers in a fixed order. The value is saved and
 * restored through a Bundle.
 */
package com.lordevio.ui.tools.adjust

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import editor.video.motion.fast.slow.R
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import app.util.resolveColorArray
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.resolveMeasuredSize
import app.ui.util.spToPx
import kotlin.math.max

class RateSeekView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    private val trackHeight = dpToPx(20f)
    /**
     * Half the height makes the ends of the rounded rect full semicircles, so a 20dp track gets a
     * 10dp radius.
     */
    private val trackRadius = trackHeight / 2f

    private val thumbSize = dpToPx(24f)
    /**
     * Used to inset the track on both sides, which leaves half a thumb width of room at each end.
     */
    private val thumbRadius = thumbSize / 2f

    /**
     * create can return null, and drawThumb then draws nothing.
     */
    private val thumbDrawable = VectorDrawableCompat.create(context.resources, R.drawable.v2_rate_ic_thumbs_up, null)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var fillColor = Color.WHITE

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var backgroundColor = ContextCompat.getColor(context, R.color.dialog_rate_progress_back)

    /**
     * These pair with the gradient stops 0, 0.5 and 1 in updateGradient, so the left end gets
     * color3. An array from attributes must also hold exactly three colours, because
     * LinearGradient needs one colour for each stop.
     */
    private var gradientColors = intArrayOf(
            ContextCompat.getColor(context, R.color.dialog_rate_progress_color3),
            ContextCompat.getColor(context, R.color.dialog_rate_progress_color2),
            ContextCompat.getColor(context, R.color.dialog_rate_progress_color1)
    )

    /**
     * Replaced on every draw from the current value.
     */
    private var ratingText = context.getString(R.string.dialog_rate_star1)

    private val trackRect = RectF()
    private val valueBound = RectF()

    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var debugEnabled = false

    init {
        // Attributes are read before initPaints so that trackPaint picks up an XML background
        // colour.
        readAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }

    private fun drawDebugBounds(canvas: Canvas) {
        if (debugEnabled) {
            debugPaint.color = Color.YELLOW
            debugPaint.alpha = 20
            // Translucent overlays show the view bound, the track and the touch area.
            canvas.drawRect(bound, debugPaint)

            debugPaint.color = Color.BLUE
            debugPaint.alpha = 40
            canvas.drawRect(trackRect, debugPaint)

            debugPaint.color = Color.CYAN
            debugPaint.alpha = 20
            canvas.drawRect(touchBound, debugPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        // The shader spans the whole track, so a point's colour depends on its position, not on
        // the value.
        canvas.drawRoundRect(valueBound, trackRadius, trackRadius, progressPaint)
    }

    private fun drawThumb(canvas: Canvas) {
        thumbDrawable?.let {
            // The icon is centred horizontally on the fill's right edge and raised 28 px above the
            // track's vertical centre.
            val bmp = it.toBitmap()
            if (bmp != null)
                canvas.drawBitmap(
                        bmp,
                        valueBound.right - it.minimumWidth / 2,
                        valueBound.centerY() - it.minimumHeight / 2 - 28,
                        null
                )
        }
    }

    private fun drawRatingText(canvas: Canvas) {
        // Maps the current value to one of five rating labels
        val description = value.let {
            // Neighbouring ranges share their ends and the first match wins, so 0.2 gives star1
            // and 0.5 gives star3. Anything above 0.8, including values outside 0..1, falls to
            // star5.
            when (it) {
                in 0f..0.2f -> context.getString(R.string.dialog_rate_star1)
                in 0.2f..0.4f -> context.getString(R.string.dialog_rate_star2)
                in 0.4f..0.6f -> context.getString(R.string.dialog_rate_star3)
                in 0.6f..0.8f -> context.getString(R.string.dialog_rate_star4)
                else -> context.getString(R.string.dialog_rate_star5)
            }
        }
        ratingText = description

        // The label is hidden only while currentZone equals 2.
        if (currentZone != 2) {
            val text = ratingText
            val textPaint = Paint().apply {
                color = Color.WHITE
                textSize = spToPx(13f)
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            }
            // Subtracting half the text width centres the label over the fill end, and its
            // baseline sits 36dp above the track top.
            val width = textPaint.measureText(text) / 2
            canvas.drawText(
                    text,
                    valueBound.right - width,
                    valueBound.top - dpToPx(36f),
                    textPaint
            )
        }
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val fullHeight = height - paddingTop - paddingBottom

        // Centres the track vertically: with a content height of 100 px and a 20 px track, the top
        // is 40 and the bottom is 60.
        val progressTop = (fullHeight - trackHeight) / 2

        trackRect.left = paddingLeft + thumbRadius
        trackRect.top = paddingTop + progressTop
        trackRect.right = width - paddingRight - thumbRadius
        trackRect.bottom = trackRect.top + trackHeight

        trackBound.set(trackRect)
        // valueBound starts as the full track, and updateValueBound then moves its right edge in.
        valueBound.set(trackBound)


        // The gradient depends on the track coordinates, so it is rebuilt on every layout.
        updateGradient()
        updateValueBound()
    }

    override fun updateValueBound() {
        super.updateValueBound()
        // For left 12, width 276 and value 0.5, right = 12 + 138 = 150. A value of 0 leaves zero
        // width.
        valueBound.right = (this.trackBound.left + value * this.trackBound.width().toFloat())
    }

    private fun updateGradient() {
        // The gradient runs from the track's top-left to its bottom-right. Because the track is
        // far wider than tall, it changes mostly along the x axis.
        progressPaint.shader = LinearGradient(
                trackBound.left,
                trackBound.top,
                trackBound.right,
                trackBound.bottom,
                gradientColors,
                floatArrayOf(0.0f, 0.5f, 1.0f),
                Shader.TileMode.CLAMP
        )
    }

    private fun initPaints() {
        progressPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = backgroundColor

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor

        val emptyPaint = Paint()
    }


    /**
     * Without attrs the defaults stay. A stored value outside 0..1 is ignored.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        attrs?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.rateSeekView, defStyleAttr, defStyleRes).run {
                try {
                    backgroundColor = getColor(R.styleable.rateSeekView_rsvBackColor, backgroundColor)
                    gradientColors = resolveColorArray(context, R.styleable.rateSeekView_rsvGradient, gradientColors)
                    getFloat(R.styleable.rateSeekView_rsvValue, value).let { value ->
                        if (value in 0f..1f) this@RateSeekView.value = value
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even if a read throws.
                    recycle()
                }
            }
        }
    }


    /**
     * Later calls paint over earlier ones, so the fill covers the track and the thumb and label
     * sit on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrack(canvas)
        drawProgress(canvas)
        drawThumb(canvas)
        drawRatingText(canvas)
        drawDebugBounds(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 100dp is passed as the desired width and resolved against the spec.
        val width = resolveMeasuredSize(dpToPxInt(100), widthMeasureSpec)

        // The desired height is padding plus the larger of the 20dp track and the 24dp thumb.
        val height = (paddingTop + max(trackHeight, thumbSize) + paddingBottom).toInt()
        val heightSize = resolveMeasuredSize(height, heightMeasureSpec)

        setMeasuredDimension(width, heightSize)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // The parent state is wrapped under a key so that restore can unwrap it.
        bundle.putParcelable("super_state", super.onSaveInstanceState())
        bundle.putFloat("value", value)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // A missing key keeps the current value.
            value = state.getFloat("value", value)
            super.onRestoreInstanceState(state.getParcelable("super_state"))
        } else {
            // A state that is not a Bundle goes to the parent unchanged.
            super.onRestoreInstanceState(state)
        }
    }

    companion object

}

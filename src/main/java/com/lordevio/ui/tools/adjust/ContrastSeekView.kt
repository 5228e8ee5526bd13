/*
 * Centered slider for signed adjustments. It shows a label at the top left, a signed number from
 * -50 to +50 centered above the track, and a gradient bar that grows from the track center toward
 * the thumb on either side. Layout stacks a text row, padding, the track, padding and another text
 * row. It then sets barRect, the base class's trackBound and the label rects before rebuilding the
 * gradient and progress. Font metrics measured once at init size the text rows used by both
 * onMeasure and onLayout, and the value is kept in a Bundle across state saves.
 */
package com.lordevio.ui.tools.adjust

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.util.AttributeSet
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.resolveMeasuredSize
import app.ui.util.spToPx
import app.util.ViewUtils
import editor.video.motion.fast.slow.R
import androidx.core.content.res.ResourcesCompat

class ContrastSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbSize = dpToPx(11f)
    private val thumbRadius = thumbSize / 2f
    private val thumbWidth = thumbSize
    /**
     * Horizontal center of the thumb, recomputed by updateProgress from the value.
     */
    private var thumbX = 0f

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var barRect = RectF()
    private var progressRect = RectF()

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var textHeight = 0f
    private val fontMetrics = Paint.FontMetrics()
    private val leftLabelRect = RectF()
    private val centerLabelRect = RectF()
    private val textPadding = dpToPx(10f)

    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showBounds = false

    private var trackColor = Color.GRAY
    private var gradientColors = intArrayOf(Color.BLUE, Color.CYAN)
    private var textColor = Color.GRAY
    private var label = ""

    private fun drawThumb(canvas: Canvas) {
        canvas.drawCircle(thumbX, progressRect.centerY(), thumbRadius * 2, thumbPaint)
    }

    // Value mapped to the range -50..+50 for display.
    private fun getPercentValue() =
        Math.ceil((value * 100).toDouble()).toFloat().toInt() - 50

    private fun drawDebugBounds(canvas: Canvas) {
        if (showBounds) {
            debugPaint.color = Color.BLUE
            debugPaint.alpha = 20
            canvas.drawRect(trackBound, debugPaint)

            debugPaint.color = Color.CYAN
            debugPaint.alpha = 20
            canvas.drawRect(touchBound, debugPaint)

            debugPaint.color = Color.GRAY
            debugPaint.alpha = 20
            canvas.drawRect(leftLabelRect, debugPaint)

            debugPaint.color = Color.MAGENTA
            debugPaint.alpha = 20
            canvas.drawRect(centerLabelRect, debugPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        canvas.drawRoundRect(progressRect, thumbRadius, thumbRadius, progressPaint)
    }

    private fun drawLeftLabel(canvas: Canvas) {
        val ascent = Math.abs(fontMetrics.ascent)
        val descent = Math.abs(fontMetrics.descent)
        val startX = leftLabelRect.left
        // Adding half of ascent minus descent to the row center centers the glyphs vertically.
        // With ascent 12 and descent 3, the baseline lands 4.5 below the center.
        val startY = leftLabelRect.centerY() + (ascent - descent) / 2f
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(label, startX, startY, textPaint)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(barRect, thumbRadius, thumbRadius, trackPaint)
    }

    private fun drawCenterLabel(canvas: Canvas) {
        val ascent = Math.abs(fontMetrics.ascent)
        val descent = Math.abs(fontMetrics.descent)
        val startX = centerLabelRect.centerX()
        val startY = centerLabelRect.centerY() + (ascent - descent) / 2f
        textPaint.textAlign = Paint.Align.CENTER

        // Positive numbers get a leading plus, while zero and negatives print unchanged. A value
        // of 0.734 gives ceil(73.4)=74, shown as "+24", and 0.5 gives "0".
        val text = if (getPercentValue() > 0) "+" + getPercentValue() else getPercentValue().toString()

        canvas.drawText(text, startX, startY, textPaint)
    }

    /**
     * The shader spans the whole trackBound with stops at 0 and 1, and progressRect only decides
     * which part of it shows.
     */
    private fun updateGradient() {
        progressPaint.shader = LinearGradient(
            trackBound.left, trackBound.top, trackBound.right, trackBound.bottom,
            gradientColors, floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
        )
    }

    fun readAttributes(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) {
        attrs ?: return
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.contrastSeekView, defStyleAttr, defStyleRes
        ).apply {
            try {
                trackColor = getColor(R.styleable.contrastSeekView_ctsvColorTrack, trackColor)
                textColor = getColor(R.styleable.contrastSeekView_ctsvTextColor, textColor)
                gradientColors = ViewUtils.getColorArray(
                    this, context,
                    1,
                    gradientColors
                )
                // A missing label attribute keeps the empty default.
                label = getString(R.styleable.contrastSeekView_ctsvLabel) ?: label

                val percent = getFloat(R.styleable.contrastSeekView_ctsvValue, value)
                // A value outside 0..1 is ignored and the current value stays.
                if (percent in 0f..1f) {
                    value = percent
                }
            } finally {
                recycle()
            }
        }
    }

    private fun initPaints() {
        progressPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = trackColor

        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = Color.WHITE

        textPaint.style = Paint.Style.FILL
        textPaint.color = textColor
        textPaint.textSize = spToPx(13f)
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        // Metrics are filled at init because textHeight, derived from them, sizes the text rows in
        // onMeasure and onLayout.
        textPaint.getFontMetrics(fontMetrics)

        val textBaseline = Rect()
        textPaint.getTextBounds(label, 0, label.length, textBaseline)
        // ascent is negative, so this is the full line height used for the top and bottom text
        // rows.
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }

    // Progress grows from the track center towards the current value.
    override fun updateProgress() {
        // halfProgress is the distance from center scaled to the track width; with width 200 and
        // value 0.75 it is 50. The bar then runs from half a thumb left of center to 50 plus half
        // a thumb right of it, and the thumb sits one thumbRadius inside the right end. Values
        // below 0.5 mirror this to the left, and exactly 0.5 takes the else branch with zero
        // length.
        val halfProgress = Math.abs(value - 0.5).toFloat() * trackBound.width()
        if (value > 0.5) {
            progressRect.left = trackBound.centerX() - thumbWidth / 2f
            progressRect.right = trackBound.centerX() + halfProgress + thumbWidth / 2f
            thumbX = progressRect.right - thumbRadius
        } else {
            progressRect.left = trackBound.centerX() - halfProgress - thumbWidth / 2f
            progressRect.right = trackBound.centerX() + thumbWidth / 2f
            thumbX = progressRect.left + thumbRadius
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTrack(canvas)
        drawProgress(canvas)
        drawThumb(canvas)
        drawLeftLabel(canvas)
        drawCenterLabel(canvas)
        drawDebugBounds(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // barRect spans the padded width, while trackBound is inset by half a thumb on each side.
        // At value 0 or 1, the progress end plus half a thumb therefore reaches the bar edge
        // exactly.
        barRect.left = paddingLeft.toFloat()
        barRect.top = paddingTop + textHeight + textPadding
        barRect.right = (width - paddingRight).toFloat()
        barRect.bottom = height - textPadding - textHeight - paddingBottom

        trackBound.left = paddingLeft + thumbWidth / 2f
        trackBound.top = paddingTop + textHeight + textPadding
        trackBound.right = width - thumbWidth / 2f - paddingRight
        trackBound.bottom = height - textPadding - textHeight - paddingBottom
        progressRect.set(trackBound)

        // Provisional position until updateProgress below sets it from the value.
        thumbX = barRect.centerX()

        leftLabelRect.left = paddingLeft.toFloat()
        leftLabelRect.top = paddingTop.toFloat()
        leftLabelRect.right = (width - paddingRight).toFloat()
        leftLabelRect.bottom = leftLabelRect.top + textHeight

        // Both label rects cover the top text row: the label is aligned to the left edge and the
        // number to the center.
        centerLabelRect.left = paddingLeft.toFloat()
        centerLabelRect.top = paddingTop.toFloat()
        centerLabelRect.right = (width - paddingRight).toFloat()
        centerLabelRect.bottom = leftLabelRect.top + textHeight

        // Extends the touch area half a text line above and below the track.
        touchBound.top = trackBound.top - textHeight / 2f
        touchBound.bottom = trackBound.bottom + textHeight / 2f

        // These read trackBound and progressRect, so they must run after both are set above.
        updateGradient()
        updateBounds()
        updateProgress()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size from super.onMeasure is replaced below. Height stacks vertical padding, two
        // text rows, two textPadding gaps and the thumb diameter, and width has a 100dp floor.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val minWidth = dpToPxInt(100)
        val minHeight = paddingTop + textHeight + textPadding +
                thumbSize + textPadding + textHeight + paddingBottom

        setMeasuredDimension(
            resolveMeasuredSize(minWidth, widthMeasureSpec),
            resolveMeasuredSize(minHeight.toInt(), heightMeasureSpec)
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            value = state.getFloat(BUNDLE_KEY, value)
            super.onRestoreInstanceState(state.getParcelable(BUNDLE_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(BUNDLE_STATE, super.onSaveInstanceState())
        bundle.putFloat(BUNDLE_KEY, value)
        return bundle
    }

    companion object {
        private const val BUNDLE_KEY = "value"
        private const val BUNDLE_STATE = "super_state"
    }

    /**
     * Declared last so every paint and field above exists before attributes are read. initPaints
     * follows readAttributes so it uses the colors and label from XML.
     */
    init {
        readAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }
}

/*
 * Horizontal slider drawn as a rounded track, a gradient-filled progress bar running from the left
 * edge to the value, and a round handle, with an optional percentage label from PercentDelegate.
 * Layout computes trackRect and copies it into the base class's trackBound, which both
 * updateProgress and the gradient shader read. Each value change moves progressRect.right and
 * refreshes the label. The value is saved and restored in a Bundle that wraps the superclass
 * state.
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
import app.ui.util.dpToPx
import app.ui.util.resolveMeasuredSize
import app.util.ViewUtils
import editor.video.motion.fast.slow.R
import delegate.PercentDelegate

open class CommonSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackHeight = dpToPx(8f)
    private val trackRadius = trackHeight / 2f

    private val handleSize = dpToPx(24f)
    private val handleRadius = handleSize / 2f
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var handleColor = Color.WHITE

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var trackRect = RectF()
    private var progressRect = RectF()

    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showBounds = false

    private var trackColor = Color.GRAY
    /**
     * Protected so subclasses can set their own stops. Both arrays must be the same size for the
     * LinearGradient built in layout.
     */
    protected var gradientColors = intArrayOf(Color.BLUE, Color.CYAN)
    protected var gradientPositions = floatArrayOf(0f, 1f)
    var percentDelegate: PercentDelegate? = null

    private fun drawDebugBounds(canvas: Canvas) {
        if (showBounds) {
            debugPaint.color = Color.YELLOW
            debugPaint.alpha = 20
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
        canvas.drawRoundRect(progressRect, trackRadius, trackRadius, progressPaint)
    }

    private fun drawHandle(canvas: Canvas) {
        canvas.drawCircle(handlerX, progressRect.centerY(), handleRadius, handlePaint)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint)
    }

    override fun updateProgress() {
        // Linear fill: with trackBound.left 12, width 200 and value 0.25, right becomes 62.
        progressRect.right = trackBound.left + (value * trackBound.width())
    }

    /**
     * By default the handle sits at the progress end, and subclasses may override this to place it
     * elsewhere.
     */
    protected open val handlerX: Float
        get() = progressRect.right

    /**
     * The shader spans trackBound, so it has to be rebuilt whenever layout moves the track.
     */
    private fun updateGradient() {
        progressPaint.shader = LinearGradient(
            trackBound.left, trackBound.top,
            trackBound.right, trackBound.bottom,
            gradientColors, gradientPositions,
            Shader.TileMode.CLAMP
        )
    }

    fun readAttributes(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int, defStyleRes: Int
    ) {
        attrs ?: return
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.commonSeekView, defStyleAttr, defStyleRes
        ).apply {
            try {
                trackColor = getColor(R.styleable.commonSeekView_csvColorTrack, trackColor)
                gradientColors = ViewUtils.getColorArray(
                    this, context,
                    2,
                    gradientColors
                )
                // Positions are spread evenly when the color count differs. For example, three
                // colors give 0, 0.5 and 1.
                if (gradientColors.size != gradientPositions.size) {
                    gradientPositions = FloatArray(gradientColors.size) { it / (gradientColors.size - 1f) }
                }
                val hasPercentage = getBoolean(R.styleable.commonSeekView_csvDisplayPercentage, false)
                if (hasPercentage) {
                    percentDelegate = PercentDelegate(this@CommonSeekView)
                }

                val percent = getFloat(R.styleable.commonSeekView_csvValue, value)
                // A value outside 0..1 is ignored and the current value stays.
                if (percent in 0f..1f) {
                    value = percent
                }
                // Refreshes the label even when this block left value unchanged.
                percentDelegate?.update(value)
            } finally {
                recycle()
            }
        }
    }

    private fun initPaints() {
        progressPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = trackColor

        handlePaint.style = Paint.Style.FILL
        handlePaint.color = handleColor
    }

    override fun onValueChanged(value: Float) {
        super.onValueChanged(value)
        percentDelegate?.update(value)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTrack(canvas)
        drawProgress(canvas)
        percentDelegate?.draw(canvas)
        // The handle is drawn after the progress and the label so it stays on top, and the debug
        // overlay comes last.
        drawHandle(canvas)

        drawDebugBounds(canvas)
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int,
        right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        // The track is centered vertically inside the padding and inset by handleRadius on each
        // side. This keeps the handle circle inside the view at values 0 and 1.
        val trackTop = (height - paddingTop - paddingBottom - trackHeight) / 2f
        trackRect.left = paddingLeft + handleRadius
        trackRect.top = paddingTop + trackTop
        trackRect.right = width - paddingRight - handleRadius
        trackRect.bottom = trackRect.top + trackHeight
        trackBound.set(trackRect)
        progressRect.set(trackBound)

        // The shader and updateProgress both read trackBound and progressRect, so they must follow
        // the two set calls above.
        updateGradient()
        updateBounds()
        updateProgress()

        percentDelegate?.layout(
            bound.left, 0f,
            bound.right, bound.bottom
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width fits one handle plus the percent label. Height fits the larger of track and
        // handle, plus vertical padding.
        val minWidth = handleRadius * 2f + (percentDelegate?.measureWidth() ?: 0f)
        val minHeight = maxOf(trackHeight, handleSize)
        setMeasuredDimension(
            resolveMeasuredSize(
                (minWidth).toInt(), widthMeasureSpec
            ),
            resolveMeasuredSize(
                (paddingTop + minHeight + paddingBottom).toInt(),
                heightMeasureSpec
            )
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle built by onSaveInstanceState carries the value; any other state goes
        // straight to the superclass.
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
     * Declared last because Kotlin runs initializers and init blocks in declaration order, so
     * every paint and default above already exists here. initPaints follows readAttributes so it
     * uses the track color read from XML.
     */
    init {
        readAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }
}

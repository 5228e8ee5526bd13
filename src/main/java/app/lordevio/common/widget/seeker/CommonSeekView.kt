/*
 * Horizontal seek bar that draws a gray rounded track, a gradient-filled progress bar over it and
 * a circular handle. Measuring sizes the view from the handle diameter and padding. Layout derives
 * the track rectangle, copies it into trackBound and progressBound, then rebuilds the shader and
 * progress. The slider value is read once from XML attributes at construction and is stored in a
 * Bundle across instance-state saves.
 */
package app.lordevio.common.widget.seeker

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import com.lordevio.ui.tools.adjust.BaseSeekView
import kotlin.math.max

import editor.video.motion.fast.slow.R

open class CommonSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    companion object

    private var debugBounds = false

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var handlerColor = Color.WHITE

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var trackRect = RectF()
    private var progressBound = RectF()

    /**
     * 8dp converted with the system display metrics rather than this view's context resources.
     */
    private val trackHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        Resources.getSystem().displayMetrics
    )
    /**
     * Half the track height, so the rounded rectangles get fully round ends.
     */
    private val cornerRadius = trackHeight / 2f

    private val handlerSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        Resources.getSystem().displayMetrics
    )
    /**
     * Also used as the horizontal inset of the track, so the handle circle at either end stays
     * inside the padded area.
     */
    private val handlerRadius = handlerSize / 2f

    private val debugPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var trackColor = Color.GRAY

    /**
     * Must match gradientPositions in length for LinearGradient; loadAttributes regenerates
     * positions when they differ, and a subclass init, which runs after this class's init, can
     * replace both.
     */
    protected var gradientColors = intArrayOf(Color.CYAN, Color.BLUE)

    protected var gradientPositions = floatArrayOf(0f, 1f)

    /**
     * Draw order sets the stacking: track at the bottom, then progress, then handle, with the
     * debug overlay last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrack(canvas)
        drawProgress(canvas)
        drawHandler(canvas)
        drawDebugBounds(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val h = height - paddingTop - paddingBottom
        // Vertical offset that centers the track in the padded content area, e.g. height 100,
        // padding 10/10, track 8px gives h=80, cy=36, so top=46 and bottom=54.
        val cy = (h - trackHeight) / 2f

        trackRect.left = paddingLeft + handlerRadius
        trackRect.top = paddingTop + cy
        trackRect.right = width - paddingRight - handlerRadius
        trackRect.bottom = trackRect.top + trackHeight

        trackBound.set(trackRect)
        progressBound.set(trackBound)

        // The shader is built from trackBound coordinates, so it must be recreated after every
        // layout; progress is recomputed last from the new bounds.
        updateShader()
        updateBounds()
        updateProgress()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Desired width is only one handle diameter, with no horizontal padding; desired height is
        // the larger of track and handle plus vertical padding.
        val desiredWidth = 2 * handlerRadius
        val desiredHeight = max(trackHeight, handlerSize) + paddingTop + paddingBottom
        val width = measureDimension(desiredWidth.toInt(), widthMeasureSpec)
        val height = measureDimension(desiredHeight.toInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun updateProgress() {
        // With value 0.25 on a track from x=12 that is 200px wide, right becomes 12 + 50 = 62.
        progressBound.right = trackBound.left + value * trackBound.width()
    }

    /**
     * Open so subclasses can place the handle elsewhere than the progress edge.
     */
    protected open fun getHandlerX(): Float = progressBound.right

    private fun drawDebugBounds(canvas: Canvas) {
        if (debugBounds) {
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
        canvas.drawRoundRect(progressBound, cornerRadius, cornerRadius, gradientPaint)
    }

    private fun drawHandler(canvas: Canvas) {
        val x = getHandlerX()
        // The progress bar shares the track's vertical center, so the handle is centered on the
        // track.
        val y = progressBound.centerY()
        canvas.drawCircle(x, y, handlerRadius, handlerPaint)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)
    }

    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        // EXACTLY uses the parent's size, AT_MOST caps the desired size at the parent's limit, and
        // UNSPECIFIED uses the desired size.
        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.AT_MOST -> if (desiredSize >= specSize) specSize else desiredSize
            else -> desiredSize
        }
    }

    private fun loadAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SeekView, defStyleAttr, defStyleRes)
            try {
                trackColor = a.getColor(R.styleable.SeekView_trackColor, trackColor)

                gradientColors = readColors(a, R.styleable.SeekView_gradientColors, gradientColors)
                // Positions are spread evenly when counts differ, e.g. three colors give 0, 0.5,
                // 1.
                if (gradientColors.size != gradientPositions.size) {
                    gradientPositions = FloatArray(gradientColors.size) { it / (gradientColors.size - 1f) }
                }

                val value = a.getFloat(R.styleable.SeekView_value, this.value)
                // Out-of-range values are ignored, and the current value stays.
                if (value in 0f..1f) {
                    this.value = value
                }
            } finally {
                a.recycle()
            }
        }
    }

    // Reads a color array resource referenced by the attribute, or returns the default.
    private fun readColors(a: TypedArray, index: Int, default: IntArray): IntArray {
        // A zero id means the attribute holds no resource reference, so the default array is
        // returned; entries that fail to resolve become 0.
        val res = a.getResourceId(index, 0)
        return if (res != 0) {
            val array = context.resources.obtainTypedArray(res)
            IntArray(array.length()).also { colors ->
                for (i in colors.indices) {
                    colors[i] = array.getColor(i, 0)
                }
            }.also {
                array.recycle()
            }
        } else {
            default
        }
    }

    private fun updateShader() {
        // The gradient runs from the track's top-left to its bottom-right corner, and CLAMP
        // repeats the edge colors beyond it.
        gradientPaint.shader = LinearGradient(
            trackBound.left,
            trackBound.top,
            trackBound.right,
            trackBound.bottom,
            gradientColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Paint colors are copied from the fields once, so later changes to trackColor or handlerColor
     * do not reach the paints.
     */
    private fun initPaints() {
        gradientPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = trackColor

        handlerPaint.style = Paint.Style.FILL
        handlerPaint.color = handlerColor
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the fields it uses;
     * attributes are loaded first so that the XML trackColor reaches trackPaint.
     */
    init {
        loadAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }

    /**
     * Keys must match onSaveInstanceState; the value is applied before the wrapped super state is
     * handed up.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            value = state.getFloat("value", value)
            super.onRestoreInstanceState(state.getParcelable("super_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("super_state", super.onSaveInstanceState())
            putFloat("value", value)
        }
    }
}

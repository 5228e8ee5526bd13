/*
 * Draws a row of evenly spaced vertical bars with pseudo-random heights and paints the bars whose
 * left edge falls inside a fractional range in a second color. onMeasure sets the bar count,
 * spacing, shared rectangle and heights, so it must run before onDraw can use them, while setRange
 * only stores the range and repaints. Colors and bar sizes come from the AmpView styleable when
 * attributes are given, or else from the defaults set in init.
 */
package editor.video.motion.fast.slow.view.widget.range.amp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.util.DensityUtil
import java.util.Random

class AmpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private lateinit var barPaint: Paint
    private lateinit var barPaintSelected: Paint
    @ColorInt
    private var barColor = Color.WHITE
    @ColorInt
    private var barColorSelected = Color.RED

    private var barWidth: Float = 0f
    private var barGap: Float = 0f
    private var barStep: Float = 0f
    private var rangeStart: Float = 0f
    private var rangeEnd: Float = 1f

    /**
     * Each value is the fraction of the content height left empty above a bar, so 0 draws a
     * full-height bar and 1 draws none. The array is only replaced when it is too small, so it
     * never shrinks.
     */
    private var barHeights: FloatArray = FloatArray(200)


    private val barRect = RectF()

    private var barCount: Int = 0
    private var contentWidth: Float = 0f

    private val random = Random()

    init {
        barWidth = DensityUtil.dpToPx(context, 5)
        barGap = DensityUtil.dpToPx(context, 2)
        // The dp defaults are set first so readAttributes can use them as fallbacks, and the
        // paints are built last so they pick up the resolved colors.
        readAttributes(context, attrs, defStyleAttr)
        initPaints()
    }

    private fun initPaints() {
        barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        with(barPaint) {
            style = Paint.Style.FILL
            color = barColor
        }
        // Copying the first paint keeps its anti-alias flag and fill style, so only the color
        // differs.
        barPaintSelected = Paint(barPaint)
        barPaintSelected.color = barColorSelected
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attributes =
            if (attrs == null) null
            else context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AmpView,
                defStyle,
                0
            )
        if (attributes == null) return
        try {
            barColor = attributes.getColor(R.styleable.AmpView_barColor, barColor)
            barColorSelected =
                attributes.getColor(R.styleable.AmpView_barColorSelected, barColorSelected)
            barWidth = attributes.getDimension(R.styleable.AmpView_barWidth, barWidth)
            barGap = attributes.getDimension(R.styleable.AmpView_barGap, barGap)
        } finally {
            attributes.recycle()
        }
    }

    fun setRange(start: Float, end: Float) {
        // Skipping equal values avoids a needless redraw.
        if (rangeStart != start || rangeEnd != end) {
            this.rangeStart = start
            this.rangeEnd = end
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until barCount) {
            val left = (barStep * i)
            canvas.withTranslation(
                x = left + paddingLeft,
                block = {
                    val paint = if (left / contentWidth in rangeStart..rangeEnd)
                        barPaintSelected
                    else
                        barPaint
                    barRect.top = paddingTop + (height - paddingTop - paddingBottom) * barHeights[i]
                    drawRect(barRect, paint)
                }
            )
        }
    }

    @SuppressLint("SwitchIntDef", "DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w =
            View.resolveSizeAndState(
                suggestedMinimumWidth + paddingLeft + paddingRight,
                widthMeasureSpec,
                1
            )
        val h =
            View.resolveSizeAndState(
                suggestedMinimumHeight + paddingBottom + paddingTop,
                heightMeasureSpec,
                1
            )
        setMeasuredDimension(w, h)
        contentWidth = w - paddingLeft - paddingRight.toFloat()

        // We need to remove one bar width, because we must start from 0
        // and fill the entire width.
        barCount = ((contentWidth + barGap) / (barWidth + barGap)).toInt()

        // With a content width of 300, a bar width of 10 and a gap of 2, the count is 302 / 12 =
        // 25 and the step is 12.08. The last bar then spans 289.92 to 299.92, filling the width.
        barStep = (contentWidth + barGap) / barCount


        barRect.left = 0f
        barRect.right = barWidth
        barRect.top = paddingTop.toFloat()
        // One rectangle is reused for every bar, and the canvas translation in onDraw shifts it
        // horizontally.
        barRect.bottom = h - paddingBottom.toFloat()

        if (barHeights.size < barCount) barHeights = FloatArray(barCount)

        for (i in 0 until barCount) {
            // The first matching branch wins, so bars 0 to 3 rise from 0.95 toward a taller bar,
            // and the last three fall back from 0.66 to 0.92. This tapers both ends, while middle
            // bars are random.
            val amp = when (i) {
                in 0..3 -> 1.0f - i * (0.13f + random.nextFloat() / 7) - 0.05f
                in barCount - 3..barCount ->
                    1.0f - (barCount - i - 1.0f) * 0.13f - 0.08f
                else -> random.nextFloat()
            }
            barHeights[i] = amp
        }
    }
}

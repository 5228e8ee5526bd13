/*
 * Draws a row of evenly spaced bars of fixed width whose heights are chosen when the view is
 * measured: the first four and last three step toward the edges, and the rest are random.
 * onMeasure works out the bar count, the step and the shared rectangle from the width and padding,
 * then fills barsArray. onDraw reuses that rectangle for every bar. setSelected takes a range as
 * fractions of the drawing width, and bars whose left edge falls inside it use the selected
 * colour.
 */
package mmd.kit.ui.widget.amp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.util.Random
import kotlin.jvm.JvmOverloads
import editor.video.motion.fast.slow.R
import mmd.kit.ui.extension.pxFromDp

class AmpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private lateinit var barPaint: Paint
    private lateinit var barPaintSelected: Paint
    /**
     * Each entry is the fraction of the inner height left empty above a bar, so 0 draws a
     * full-height bar and 1 draws none. The array only grows in onMeasure and is otherwise reused.
     */
    private var barsArray: FloatArray = FloatArray(200)
    private val barRect = RectF()
    private val random = Random()

    private var barsCount: Int = 0
    private var drawWidth: Float = 0F
    private var barColor: Int = 0xFFFFFFFF.toInt()
    private var barColorSelected: Int = 0xFFFF0000.toInt()
    private var barWidth = context.pxFromDp(5)
    private var barSpace = context.pxFromDp(2)
    private var selectedStart = 0F
    private var selectedEnd = 1F
    private var barDxMove: Float = 0F

    init {
        initAttributes(context, attrs, defStyleAttr)
        // Must run after initAttributes, because the paints copy the colours it reads.
        initPaints()
    }

    /**
     * l and r are fractions of the drawing width, and the view redraws only when either one
     * changes.
     */
    fun setSelected(l: Float, r: Float) {
        if (selectedStart != l || selectedEnd != r) {
            selectedStart = l
            selectedEnd = r

            invalidate()
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AmpView, defStyleAttr, defStyleRes)
            try {
                barColor = a.getColor(R.styleable.AmpView_barColor, barColor)
                barColorSelected = a.getColor(R.styleable.AmpView_barColorSelected, barColorSelected)
                barWidth = a.getDimension(R.styleable.AmpView_barWidth, barWidth)
                barSpace = a.getDimension(R.styleable.AmpView_barSpace, barSpace)
            } finally {
                a.recycle()
            }
        }
    }

    private fun initPaints() {
        barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        barPaint.style = Paint.Style.FILL
        barPaint.color = barColor
        barPaintSelected = Paint(barPaint)
        barPaintSelected.color = barColorSelected
    }

    @SuppressLint("SwitchIntDef", "DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.resolveSizeAndState(
                paddingLeft + paddingRight + suggestedMinimumWidth, widthMeasureSpec, 1)
        val height = View.resolveSizeAndState(
                paddingBottom + paddingTop + suggestedMinimumHeight, heightMeasureSpec, 1)
        setMeasuredDimension(width, height)

        drawWidth = (width - paddingLeft - paddingRight).toFloat()

        // Each bar takes barWidth plus one gap, with no gap after the last one. For example,
        // drawWidth 68, barWidth 5 and barSpace 2 give 70 / 7 = 10 bars with a step of 7.
        barsCount = ((drawWidth + barSpace) / (barWidth + barSpace)).toInt()
        barDxMove = (drawWidth + barSpace) / barsCount.toFloat()

        barRect.left = 0F
        barRect.right = barWidth
        barRect.top = paddingTop.toFloat()
        barRect.bottom = (height - paddingBottom).toFloat()

        if (barsArray.size < barsCount) barsArray = FloatArray(barsCount)

        // Bars at both ends taper off, the rest get random heights
        for (i in 0 until barsCount) {
            barsArray[i] = when {
                // The first bar gets 0.95, a short bar. The fourth falls between about 0.13 and
                // 0.56, depending on the random draw.
                i in 0..3 -> 1F - i * (0.13F + random.nextFloat() / 7F) - .05F
                // The last bar gets 0.92 and the third from last gets 0.66.
                barsCount - 3 <= i && barsCount >= i -> 1F - (barsCount - i - 1F) * 0.13F - 0.08F
                else -> random.nextFloat()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until barsCount) {
            val barStart = barDxMove * i
            val paint = if (barStart / drawWidth >= selectedStart
                    && barStart / drawWidth <= selectedEnd) barPaintSelected
            else barPaint
            val restoreId = canvas.save()
            canvas.translate(barStart + paddingLeft, 0F)
            // Only top changes per bar. Left, right and bottom were fixed in onMeasure, and the
            // translate moves each bar into place.
            barRect.top = paddingTop + (height - paddingTop - paddingBottom) * barsArray[i]
            canvas.drawRect(barRect, paint)
            canvas.restoreToCount(restoreId)
        }
    }
}

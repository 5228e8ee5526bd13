/*
 * Draws one vertical line over the view's padded height, placed at the fraction progress of the
 * padded width. Height is measured the same way as TimeLinePreviewView, so with equal width and
 * padding both views get the same height. Setting progress redraws the line. Colour and width come
 * from styled attributes over defaults of white and 1 dp.
 */
package mmd.kit.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.R
import mmd.kit.ui.extension.pxFromDp
import kotlin.math.min

class TimeLineProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private lateinit var linePaint: Paint
    private var lineWidth = 0f
    private var lineColor = Color.WHITE
    private lateinit var sizeController: TimeLineSizeController

    /**
     * A fraction of the padded width, where 0 is the left edge and 1 the right.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private fun initAttributes(context: Context,
                               attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TimeLineProgressView, defStyleAttr, defStyleRes)
            try {
                lineColor = a.getColor(R.styleable.TimeLineProgressView_progressLineColor, lineColor)
                lineWidth = a.getDimension(R.styleable.TimeLineProgressView_progressLineWidth, lineWidth)
            } finally {
                a.recycle()
            }
        }
    }

    private fun initPaints() {
        linePaint = Paint()
        linePaint.apply {
            strokeWidth = lineWidth
            color = lineColor
        }
    }

    private fun initDimensions(context: Context) {
        sizeController = TimeLineSizeController(context)
        lineWidth = context.pxFromDp(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1)
        val availWidth = width - paddingLeft - paddingRight
        sizeController.calculate(availWidth)
        val desiredHeight = paddingTop + paddingBottom
        val height = resolveSizeAndState(desiredHeight + sizeController.size.toInt(), heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLineProgress(canvas)
    }

    private fun drawLineProgress(canvas: Canvas) {
        val availWidth = measuredWidth - paddingLeft - paddingRight
        val startY = paddingTop.toFloat()
        val stopY = measuredHeight.toFloat() - paddingBottom
        val startX = paddingLeft.toFloat()
        // The offset is capped so the line stays inside: availWidth 1000, lineWidth 3 and progress
        // 1 give min(1000, 997) = 997.
        val x = startX + min(progress * availWidth, availWidth - lineWidth)
        canvas.drawLine(x, startY, x, stopY, linePaint)
    }

    /**
     * This block runs after the property initializers above it. If it were moved above them,
     * lineWidth and lineColor would be reset to 0f and white after being set here.
     */
    init {
        // defaults first, so styled attributes can override them
        initDimensions(context)
        initAttributes(context, attrs, defStyleAttr, 0)
        // The paint is built last so it takes the final width and colour.
        initPaints()
    }
}

/*
 * Draws two centred time labels for a timeline: the trim duration on the bottom line and, only
 * while attached, the seek time on the line above it. The seek label is placed over the timeline
 * at the seek fraction. Callers push new values through setValues, and attachSeek or detachSeek
 * show or hide the upper label; each of these calls invalidate when something changes. onMeasure
 * passes the width left between the two sliders to the TimeLineSizeController, and drawSeekTime
 * later reads widthTimeLine back from it to place the seek label.
 */
package mmd.kit.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import editor.video.motion.fast.slow.R
import mmd.kit.ui.extension.pxFromDp
import mmd.kit.ui.extension.pxFromSp
import mmd.kit.ui.widget.utils.WidgetUtils

class TimeLineDurationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Starts as -1 and is used as the fallback colour when the XML does not set textColor.
     */
    private var textColor: Int = -1

    private var textSize: Float = 0f
    private var middlePadding: Float = 0f

    private lateinit var textPaint: Paint
    private lateinit var sizeController: TimeLineSizeController

    private lateinit var seekBound: Rect
    private lateinit var trimBound: Rect

    private var seekTime = ""
    private var trimTime = ""
    private var attached = false
    /**
     * Seek fraction copied from setValues; drawSeekTime multiplies it by the timeline width.
     */
    private var seek = 0f

    init {
        // initPaints must run last, because it copies textColor and textSize into the paint.
        // initDimensions sets the defaults for textSize and middlePadding before initAttributes,
        // so XML values replace them.
        initDimensions(context)
        initAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }

    private fun initAttributes(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int, defStyleRes: Int
    ) {
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TimeLineDurationView,
                defStyleAttr,
                defStyleRes
            )
            try {
                textColor = array.getColor(R.styleable.TimeLineDurationView_textColor, textColor)
                textSize = array.getDimension(R.styleable.TimeLineDurationView_textSize, textSize)
                middlePadding = array.getDimension(R.styleable.TimeLineDurationView_middlePadding, middlePadding)
            } finally {
                array.recycle()
            }
        }
    }

    private fun initDimensions(context: Context) {
        sizeController = TimeLineSizeController(context)
        seekBound = Rect()
        trimBound = Rect()
        textSize = context.pxFromSp(12)
        middlePadding = context.pxFromDp(4)
    }

    private fun initPaints() {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            style = Paint.Style.FILL
            color = textColor
            textAlign = Paint.Align.CENTER
            textSize = this@TimeLineDurationView.textSize
        }
    }

    /**
     * When attach is omitted it defaults to the current attached flag, so a value update keeps the
     * label visible or hidden as before. Example: videoDuration 10000 and progress 0.25 give 2500,
     * which is formatted as the seek time.
     */
    fun setValues(videoDuration: Long, trimDuration: Long, progress: Float, attach: Boolean = attached) {
        seekTime = WidgetUtils.getDuration((videoDuration * progress).toLong())
        trimTime = WidgetUtils.getDuration(trimDuration)
        seek = progress
        attached = attach
        invalidate()
    }

    /**
     * Invalidates only on a real state change, so calling this again while already attached does
     * not redraw.
     */
    fun attachSeek() {
        if (!attached) {
            attached = true
            invalidate()
        }
    }

    fun detachSeek() {
        if (attached) {
            attached = false
            invalidate()
        }
    }

    /**
     * Full line height from ascent to descent, used both for the measured height and to find the
     * upper line's position.
     */
    private fun getTextHeight(textPaint: Paint): Float {
        return textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
    }

    /**
     * view 测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //宽高测量
        //宽直接填充父控件
        val minw: Int = paddingLeft + paddingRight + suggestedMinimumWidth
        // The width comes from the parent's spec, with padding plus the suggested minimum as the
        // requested size.
        val w: Int = View.resolveSizeAndState(minw, widthMeasureSpec, 1)
        //时间轴宽度
        val widthTimeLine = w - paddingLeft - paddingRight - (sizeController.sliderWidth * 2)
        //计算尺寸
        sizeController.calculate(widthTimeLine)
        //高度
        //两行文本高度 + 中间间隔距离
        val h = getTextHeight(textPaint) * 2 + middlePadding
        // The height always reserves room for both lines, even while the seek label is hidden.
        // Example: a text height of 16 with middlePadding 4 gives 36 plus vertical padding.
        val hExpect = h.toInt() + paddingBottom + paddingTop
        val hReal = View.resolveSizeAndState(hExpect, heightMeasureSpec, 1)
        setMeasuredDimension(w, hReal)
    }

    /**
     * 绘制
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //进度时间
        if (attached) drawSeekTime(canvas)
        /**
         * 绘制 修剪时间
         */
        drawTrimTime(canvas)
    }

    private fun drawTrimTime(canvas: Canvas) {
        // With the paint's CENTER alignment, x = width / 2 centres the text. Moving the baseline
        // up by descent keeps the descenders just above the bottom padding.
        canvas.drawText(
            trimTime,
            width / 2f,
            height - textPaint.fontMetrics.descent - paddingBottom,
            textPaint
        )
    }

    private fun drawSeekTime(canvas: Canvas) {
        //滑块起始点，滑块宽度 + 左内边距
        val spaceLeft = paddingLeft + sizeController.sliderWidth
        // Example: paddingLeft 0, sliderWidth 20, widthTimeLine 200 and seek 0.5 give an x of 120,
        // where the text is centred.
        val offset = sizeController.widthTimeLine * seek
        val pos = spaceLeft + offset
        //滑块文本基线位置
        //底边界 - 文本高度 - 中间间隔距离 - 底内边距
        val lpt = height - getTextHeight(textPaint) - middlePadding - paddingBottom
        // lpt is the bottom of the upper line's box. Subtracting descent puts the baseline there,
        // so the seek text sits middlePadding above the trim line.
        val baseLine = lpt - textPaint.fontMetrics.descent
        canvas.drawText(seekTime, pos.toFloat(), baseLine, textPaint)
    }

}

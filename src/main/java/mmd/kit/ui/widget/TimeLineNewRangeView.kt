/*
 * Extends AmpRangeView by filling the region between its two thumbs with a translucent copy of the
 * thumb paint. onMeasure sizes the range height from a TimeLineSizeController and then calls
 * initRanges. initRanges fixes the fill's top and bottom once per measure, while onDraw recomputes
 * its left and right from the thumbs on every frame, after the base drawing.
 */
package mmd.kit.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View

import mmd.kit.ui.widget.amp.AmpRangeView

class TimeLineNewRangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AmpRangeView(context, attrs, defStyleAttr) {

    private val TAG = javaClass.simpleName

    //时间轴控制类
    private val sizeController: TimeLineSizeController = TimeLineSizeController(context)

    //选中区域rect
    private val selectedRect: RectF = RectF()

    //选中区域画笔
    private val selectedPaint: Paint = Paint(thumbPaint).also {
        Log.d(TAG, "init select Paint")
        it.apply {
            // An alpha of 50 out of 255 keeps the fill translucent so the range drawn underneath
            // stays visible.
            alpha = 50
        }
    }

    //控制尺寸
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //宽度直接外部填充
        val width = View.resolveSizeAndState(
            suggestedMinimumWidth + paddingLeft + paddingRight,
            widthMeasureSpec,
            1
        )
        //时间轴宽度，去掉内边距和两侧滑块
        val vWidth = width - paddingLeft - paddingRight - sizeController.sliderWidth * 2
        sizeController.calculate(vWidth.toInt())

        // The range height is taken from the controller right after calculate, so it reflects the
        // current width.
        rangeHeight = sizeController.size

        val height = View.resolveSizeAndState(
            (rangeHeight + thumbTriangleSize + thumbTextHeight + paddingBottom + paddingTop).toInt(), heightMeasureSpec, 1
        )

        setMeasuredDimension(width, height)
        // Calling initRanges on every measure keeps selectedRect's vertical bounds in step with
        // the new rangeHeight.
        initRanges(width)
    }

    /**
     * 初始化范围，并设置选中区域的上下边界
     */
    override fun initRanges(width: Int) {
        super.initRanges(width)
        selectedRect.apply {
            top = (paddingTop + thumbTextHeight + thumbHeight)
            bottom = top + rangeHeight
        }
    }

    //绘制范围控制器
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSelectedZone(canvas)
    }

    private fun drawSelectedZone(canvas: Canvas) {
        selectedRect.apply {
            // Inside apply, width resolves to the view's width, because RectF exposes width only
            // as a method.
            val width = width - thumbTriangleSize * 2 //减去两边滑块
            //左右边界：滑块位置 + 两倍偏移
            left = (width * thumbs[0].value) + thumbs[0].offsetX * 2
            right = (width * thumbs[1].value) + thumbs[1].offsetX * 2
        }
        canvas.drawRect(selectedRect, selectedPaint)
    }

}

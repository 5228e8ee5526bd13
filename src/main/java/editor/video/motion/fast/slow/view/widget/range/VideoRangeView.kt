/*
 * Adds a translucent selection bar to RangeView. onMeasure sizes the bar through a SizeController
 * and stores rangeHeight. updateBounds places the bar vertically below the thumb text and thumbs.
 * onDraw paints the bar after the parent's drawing, spanning between the two thumbs' values.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView

class VideoRangeView @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : RangeView(context, attrs, defStyleAttr) {

    private val tag = javaClass.simpleName
    private val sizeController = SizeController(context)
    private val selectRect = RectF()

    // The bar uses a copy of thumbPaint at alpha 50, so it shows the thumb color faintly.
    private val selectPaint = Paint(thumbPaint).apply {
        Log.d(tag, "init select Paint")
        alpha = 50
    }


    private fun drawBars(canvas: Canvas) {
        if(!enableEdges)
            return
        // right first holds the track width and serves as the scale for both edges, so left must
        // be computed before right is overwritten. Example: a 1000 px view with thumbTriangleSize
        // 20, start value 0.25 and offset 5 gives left = 0.25*960 + 10 = 250.
        selectRect.right = width.toFloat() - thumbTriangleSize * 2f

        selectRect.left = thumbs[0].value() * selectRect.right + thumbs[0].offset() * 2f
        selectRect.right = thumbs[1].value() * selectRect.right + thumbs[1].offset() * 2f

        canvas.drawRect(selectRect, selectPaint)
    }


    override fun updateBounds(index: Int) {
        super.updateBounds(index)
        // The bar's top sits below the thumb text and the thumb height, and its height is
        // rangeHeight.
        selectRect.top = paddingTop + thumbTextHeight + thumbHeight
        selectRect.bottom = selectRect.top + rangeHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBars(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.resolveSizeAndState(suggestedMinimumWidth + paddingLeft + paddingRight,
            widthMeasureSpec, 1)
        val controlWidth = width - paddingLeft - paddingRight - (sizeController.thumbWidth() * 2).toFloat()
        sizeController.setLength(controlWidth.toInt())
        // rangeHeight is set here before updateBounds reads it to size the bar.
        rangeHeight = sizeController.height()
        val height = View.resolveSizeAndState((paddingBottom +
                paddingTop + thumbTextHeight + thumbTriangleSize +
                rangeHeight).toInt(), heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
        updateBounds(width)
    }
}

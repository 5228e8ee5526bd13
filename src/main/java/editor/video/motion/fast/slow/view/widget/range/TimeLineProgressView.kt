/*
 * Measures a progress bar whose height follows its track width. The width comes from the measure
 * spec, the width inside the horizontal padding is passed to a SizeController, and that
 * controller's height plus the vertical padding becomes the measured height.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TimeLineProgressView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0)
    : ProgressView(context, attrs, defStyleAttr) {

    private val sizeController = SizeController(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.resolveSizeAndState(suggestedMinimumWidth + paddingLeft + paddingRight, widthMeasureSpec, 1)
        val controlWidth = width - paddingLeft - paddingRight
        // The length is set before height() is read, so the height is taken after the controller
        // has this pass's length.
        sizeController.setLength(controlWidth)
        val height = View.resolveSizeAndState(sizeController.height().toInt() +
                paddingTop + paddingBottom, heightMeasureSpec, 1)

        setMeasuredDimension(width, height)
    }
}

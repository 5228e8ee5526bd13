package mmd.kit.ui.widget

import android.content.Context
import editor.video.motion.fast.slow.R
import kotlin.math.ceil

class TimeLineSizeController(context: Context) {
    private val maxSize: Float
    var count = 0
    var size = 0F
    val sliderWidth: Int
    val divider: Float
    var widthTimeLine = 0F

    init {
        maxSize = context.resources.getDimension(R.dimen.frames_video_height)
        divider = context.resources.getDimension(R.dimen.frames_video_divider)
        sliderWidth = context.resources.getDimensionPixelOffset(R.dimen.slider_width)
    }

    /**
     * Count is the fewest frames that keep each one within maxSize. Example: width 1000, maxSize
     * 100 and divider 2 give count 10 and size (1000 - 9 * 2) / 10.
     */
    fun calculate(lineWidthPixel: Int) {
        widthTimeLine = lineWidthPixel.toFloat()
        count = ceil((widthTimeLine + divider) / (maxSize + divider)).toInt().coerceAtLeast(1)
        size = (widthTimeLine - divider * (count - 1)) / count
    }
}

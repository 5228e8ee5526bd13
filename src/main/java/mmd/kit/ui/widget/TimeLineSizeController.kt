package mmd.kit.ui.widget

import android.content.Context
import editor.video.motion.fast.slow.R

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
     * Count is the slots of maxSize that fit, minus one. Example: width 1000, maxSize 100 gives
     * count 9 and size (1000 - 8 * divider) / 9.
     */
    fun calculate(lineWidthPixel: Int) {
        widthTimeLine = lineWidthPixel.toFloat()
        count = lineWidthPixel / maxSize.toInt() - 1
        size = (widthTimeLine - divider * (count - 1)) / count
    }
}

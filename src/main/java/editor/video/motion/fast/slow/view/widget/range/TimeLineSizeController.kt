package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import editor.video.motion.fast.slow.R
import kotlin.math.ceil

class TimeLineSizeController(context: Context) {

    private val maxSize = context.resources.getDimension(R.dimen.frames_video_height)
    val divider = context.resources.getDimension(R.dimen.frames_video_divider)
    val sliderWidth = context.resources.getDimensionPixelOffset(R.dimen.slider_width)

    var widthTimeLine = 0f
    var count = 0
    var size = 0f

    // Splits the timeline into frames no larger than maxSize, separated by dividers
    fun calculate(widthTimeLine: Int){
        this.widthTimeLine = widthTimeLine.toFloat()

        // count is the fewest frames that keep each one within maxSize, and count − 1
        // dividers sit between frames. With width 1000, maxSize 100 and divider 2: count 10, size
        // (1000 − 18) / 10 = 98.2.
        count = ceil((this.widthTimeLine + divider) / (maxSize + divider)).toInt().coerceAtLeast(1)
        size = (widthTimeLine.toFloat() - ((count - 1f) * divider)) / count
    }

}

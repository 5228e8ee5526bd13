package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import editor.video.motion.fast.slow.R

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

        // count is one less than the number of whole maxSize steps that fit, and count − 1
        // dividers sit between frames. With width 1000, maxSize 100 and divider 2: count 9, size
        // (1000 − 16) / 9 ≈ 109.3.
        count = widthTimeLine / maxSize.toInt() - 1
        size = (widthTimeLine.toFloat() - ((count - 1f) * divider)) / count
    }

}

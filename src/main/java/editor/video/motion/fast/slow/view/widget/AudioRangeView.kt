/*
 * Inflates the widget_audio layout into itself at construction and adds no behaviour beyond that
 * layout.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import editor.video.motion.fast.slow.R

class AudioRangeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    init {
        View.inflate(context, R.layout.widget_audio, this)
    }
}

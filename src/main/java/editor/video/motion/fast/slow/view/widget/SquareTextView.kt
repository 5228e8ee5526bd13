/*
 * Text view that measures itself with one spec for both sides and measures itself again each time
 * its text is set.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.TextView

class SquareTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Measuring right after the text change uses the last measured width and height, before
        // any new layout pass.
        super.setText(text, type)
        measure(measuredWidth, measuredHeight)
    }

    // The width spec is used for both dimensions to keep the view square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}

/*
 * Compound ConstraintLayout that inflates bubble_seek_view into itself and forwards duration to
 * the inner BubbleTextView.
 */
package app.audio.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.audio.widget.BubbleTextView
import editor.video.motion.fast.slow.R

class BubbleSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var duration: Long = 0
        set(value) {
            field = value
            // Looked up on every assignment rather than cached; the initial 0 never passes through
            // this setter.
            findViewById<BubbleTextView>(R.id.bubbleText).duration = value
        }

    init {
        View.inflate(context, R.layout.bubble_seek_view, this)
    }

}

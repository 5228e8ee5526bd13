/*
 * Text view that, each time it is attached to a window, colors its text black and tints its left
 * compound drawable the same color.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet

class InappTextView : AppCompatTextView {

    /**
     * Resolved once per instance at construction and read only by onAttachedToWindow.
     */
    private val color = ContextCompat.getColor(context, android.R.color.black)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun setColor(color: Int) {
        setTextColor(color)
        if (compoundDrawables[0] != null) {
            val drawable = DrawableCompat.wrap(compoundDrawables[0])
            DrawableCompat.setTint(drawable, color)
            // Only the left slot is kept, so any top, right and bottom drawables are replaced by
            // null.
            setCompoundDrawables(drawable, null, null, null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setColor(color)
    }
}

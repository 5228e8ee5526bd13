/*
 * A FrameLayout whose background comes from ViewUtils.createShadowBackground, given the fill
 * color, shadow radius, shadow color, shadow offset and Gravity.BOTTOM. Attributes are read once
 * in init and the background is built right after, so XML values take effect. With no attributes,
 * both colors stay black and the radius and offset stay zero.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.core.util.ViewUtils

class RoundShadowFrameLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var shadowOffset: Int = 0
    private var shadowRadius: Float = 0.toFloat()
    private var shadowColor: Int = Color.BLACK
    private var fillColor: Int = Color.BLACK

    init {

        readAttributes(context, attrs, defStyleAttr, 0)

        updateBackground()
    }

    private fun updateBackground() {
        // The background is built from the fields as they stand, and this runs only from init,
        // after readAttributes.
        background = ViewUtils.createShadowBackground(this, fillColor, shadowRadius, shadowColor, shadowOffset, Gravity.BOTTOM)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val a = context.theme
                    .obtainStyledAttributes(attrs, AppIds.Styleable.RoundShadowFrameLayout, defStyleAttr, defStyleRes)
            try {
                shadowColor = a.getColor(3, shadowColor)
                fillColor = a.getColor(3, fillColor)
                shadowRadius = a.getDimension(2, shadowRadius)
                // The offset is read as whole pixels, while the radius stays a float dimension.
                shadowOffset = a.getDimensionPixelOffset(1, shadowOffset)
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                a.recycle()
            }
        }
    }
}

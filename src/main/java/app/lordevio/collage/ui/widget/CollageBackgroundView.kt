/*
 * Shows the collage backdrop as a plain colour, an image resource or a gradient, held in a
 * CollageBackground model that starts as black. setCollageBackground accepts either a model or a
 * raw value and writes it into the held model. It then repaints from that model, so what is drawn
 * is whatever the model returns.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.lordevio.collage.entity.CollageBackground
import app.lordevio.collage.entity.CollageImage
import app.lordevio.common.item.GradientItem
import collage.view.AnimatedBoundView

internal class CollageBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AnimatedBoundView(context, attrs, defStyleAttr) {

    private var background = CollageBackground(Color.BLACK)

    init {
        applyBackground(background.getBackground())
    }

    /**
     * Picks the setter by runtime type. Any other value, null included, throws
     * IllegalArgumentException, so the model may hold only these three kinds.
     */
    private fun applyBackground(bg: Any?) {
        when (bg) {
            is Int -> setBackgroundColor(bg)
            is CollageImage -> setBackgroundResource(bg.thumbRes)
            is GradientItem -> setBackground(bg.drawable())
            else -> throw IllegalArgumentException()
        }
    }

    private fun setBackgroundModel(bg: CollageBackground) {
        background = bg
        applyBackground(bg.getBackground())
    }

    fun setCollageBackground(background: Any) {
        // A model passed in is unwrapped: only its inner value is copied, and the held model
        // object stays the same.
        if (background is CollageBackground) {
            this.background.setBackground(background.getBackground())
        } else {
            this.background.setBackground(background)
        }
        applyBackground(this.background.getBackground())
    }
}

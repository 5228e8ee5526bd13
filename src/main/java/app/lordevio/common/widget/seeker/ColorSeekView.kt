/*
 * Slider whose value picks a color from the GradientPalette ramp, which it also paints as its
 * gradient; every value change reports the matching color to onColorListener.
 */
package app.lordevio.common.widget.seeker

import android.content.Context
import android.util.AttributeSet

class ColorSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonSeekView(context, attrs, defStyleAttr) {

    var onColorListener: ((color: Int) -> Unit)? = null

    val color: Int
        get() = colorFor(value)

    init {
        gradientColors = GradientPalette.colors
        gradientPositions = GradientPalette.positions
    }

    private fun colorFor(value: Float): Int {
        return GradientPalette.interpolate(value)
    }

    override fun onValueChanged(value: Float) {
        super.onValueChanged(value)
        onColorListener?.invoke(colorFor(value))
    }

    override fun getHandlerX(): Float = touchBound.centerX()

    /**
     * Left empty so progressBound keeps the full track width set in onLayout, showing the whole
     * ramp.
     */
    override fun updateProgress() {
        // we do not need
    }
}

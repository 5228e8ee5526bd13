/*
 * Slider that picks a color from a fixed multi-stop gradient. It interpolates between the two
 * stops around the value, reports the color on every change through onColorListener, and exposes
 * the current color through color.
 */
package com.lordevio.ui.tools.adjust

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet

class ColorSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CommonSeekView(context, attrs, defStyleAttr) {

    private var colorListener: ((Int) -> Unit)? = null
    private val argbEvaluator = ArgbEvaluator()

    var onColorListener: ((Int) -> Unit)?
        get() = colorListener
        set(value) { colorListener = value }

    val color: Int
        get() = colorAt(value)

    /**
     * Runs after the CommonSeekView constructor, so these stops replace any gradient read from XML
     * attributes.
     */
    init {
        gradientColors =
            intArrayOf(-0x1000000, -46518, -5467458, -8880902, -14615845,
                -13108883, -11994858, -266993, -166905, -113916, -0x1)
        gradientPositions =
            floatArrayOf(0f, 0.1224f, 0.2034f, 0.311f, 0.4308f,
                0.5129f, 0.5781f, 0.7021f, 0.8652f, 0.923f, 1f)
    }

    /**
     * progressRect keeps the full track from layout, so the whole gradient stays visible.
     */
    override fun updateProgress() {
        // Ignore default behavior.
    }

    override val handlerX: Float
        get() = touchBound.centerX()

    override fun onValueChanged(value: Float) {
        super.onValueChanged(value)
        colorListener?.invoke(colorAt(value))
    }

    // Finds the gradient segment containing the value and interpolates its end colors.
    private fun colorAt(value: Float): Int {
        // Walks down to the first segment whose start is below value. For 0.95 this stops at c=9
        // (segment 0.923..1), giving a fraction of about 0.35.
        var c = gradientPositions.size - 2
        while (c > 0 && !(value > gradientPositions[c])) {
            c--
        }
        val startColor = gradientColors[c]
        val endColor = gradientColors[c + 1]
        val v = (value - gradientPositions[c]) / (gradientPositions[c + 1] - gradientPositions[c])
        return argbEvaluator.evaluate(v, startColor, endColor) as Int
    }
}

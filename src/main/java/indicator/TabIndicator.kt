package indicator

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children

/**
 * Draws the rounded block behind the selected tab of [view] (one child per tab, equal widths),
 * moves it with the pager or animates it on selection, and colours the tab texts.
 */
class TabIndicator(private val view: ViewGroup, private val style: Style) {

    /** [color] fills the block behind the selected tab; [cornerRadius] rounds it. */
    class Style(val color: Int, val cornerRadius: Float, val textStyle: TextStyle)

    /**
     * [backgroundColor] fills the whole row; text colours for unselected and selected tabs, each
     * with its disabled variant; [padding] is the tabs' vertical text padding and [inset] keeps the
     * block inside the tab's bounds.
     */
    class TextStyle(
        val backgroundColor: Int,
        val normalColor: Int,
        val disabledColor: Int,
        val selectedColor: Int,
        val disabledSelectedColor: Int,
        val textSize: Float,
        val padding: Float,
        val inset: Float
    )

    private val bounds = RectF()
    private val block = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var position = 0f
    private var selected = 0
    private var animator: ValueAnimator? = null

    var isEnabled = true
        set(value) {
            field = value
            view.invalidate()
        }

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
    }

    /** Called after the tabs are rebuilt: pads and colours them and puts the block on the selected tab. */
    fun reset() {
        animator?.cancel()
        val padding = style.textStyle.padding.toInt()
        view.children.forEach { it.setPadding(padding, padding, padding, padding) }
        position = selected.toFloat()
        colorTabs()
        view.invalidate()
    }

    fun select(index: Int, animate: Boolean) {
        selected = index
        colorTabs()
        animator?.cancel()
        if (!animate) {
            position = index.toFloat()
            view.invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(position, index.toFloat()).apply {
            addUpdateListener {
                position = it.animatedValue as Float
                view.invalidate()
            }
            start()
        }
    }

    /** Follows a pager's scroll: [offset] is the fraction of the way from [index] to the next page. */
    fun updateOffset(index: Int, offset: Float) {
        if (animator?.isRunning == true) return
        position = index + offset
        view.invalidate()
    }

    fun draw(canvas: Canvas) {
        val text = style.textStyle
        if (text.backgroundColor != 0) {
            paint.color = text.backgroundColor
            canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, paint)
        }
        val count = view.childCount
        if (count == 0 || bounds.width() <= 0f) return
        val tabWidth = bounds.width() / count
        val left = bounds.left + tabWidth * position.coerceIn(0f, (count - 1).toFloat())
        block.set(left + text.inset, bounds.top + text.inset, left + tabWidth - text.inset, bounds.bottom - text.inset)
        paint.color = style.color
        // A disabled row keeps the block but dims it, as the disabled text colours do.
        paint.alpha = if (isEnabled) 255 else 0x44
        canvas.drawRoundRect(block, style.cornerRadius, style.cornerRadius, paint)
    }

    private fun colorTabs() {
        val text = style.textStyle
        view.children.forEachIndexed { index, child ->
            val colors = if (index == selected) colors(text.selectedColor, text.disabledSelectedColor)
            else colors(text.normalColor, text.disabledColor)
            (child as? TextView)?.setTextColor(colors)
        }
    }

    private fun colors(enabled: Int, disabled: Int) = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
        intArrayOf(enabled, disabled)
    )
}

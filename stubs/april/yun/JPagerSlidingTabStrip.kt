// Stand-in for JPagerSlidingTabStrip (tab strip library, not served by the registry): a horizontal strip of title tabs bound to a ViewPager, with a sliding indicator.
package april.yun

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

open class JPagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /** Look of the strip; each setter takes effect at once. */
    inner class TabStyleDelegate {
        internal var jTabStyle = 0
        internal var notDrawIcon = false
        internal var needTabTextColorScrollUpdate = false
        internal var shouldExpand = false
        internal var frameColor = 0
        internal var cornerRadio = 0f
        internal var tabPadding = dp(12)
        internal var textColors = intArrayOf(Color.BLACK, Color.GRAY)
        internal var typeface: Typeface? = null
        internal var dividerColor = 0x1A000000
        internal var dividerPadding = dp(12)
        internal var indicatorColor = 0xFF666666.toInt()
        internal var indicatorHeight = dp(2)
        internal var underlineHeight = dp(1)

        fun setJTabStyle(style: Int) = refresh { jTabStyle = style }
        fun setNotDrawIcon(notDrawIcon: Boolean) = refresh { this.notDrawIcon = notDrawIcon }
        fun setNeedTabTextColorScrollUpdate(update: Boolean) = refresh { needTabTextColorScrollUpdate = update }
        fun setShouldExpand(shouldExpand: Boolean) = rebuild { this.shouldExpand = shouldExpand }
        fun setFrameColor(color: Int) = refresh { frameColor = color }
        fun setCornerRadio(radius: Float) = refresh { cornerRadio = radius }
        fun setTabPadding(padding: Int) = rebuild { tabPadding = padding }

        /** Colours of the selected tab's title (`colors[0]`) and of the others (`colors[1]`). */
        fun setTextColor(colors: IntArray) = refresh { textColors = colors }

        fun setTabTypeface(typeface: Typeface?) = refresh { this.typeface = typeface }
        fun setDividerColor(color: Int) = refresh { dividerColor = color }
        fun setDividerPadding(padding: Int) = refresh { dividerPadding = padding }
        fun setIndicatorColor(color: Int) = refresh { indicatorColor = color }
        fun setIndicatorHeight(height: Int) = refresh { indicatorHeight = height }
        fun setUnderlineHeight(height: Int) = refresh { underlineHeight = height }

        internal val selectedColor get() = textColors[0]
        internal val normalColor get() = textColors[if (textColors.size > 1) 1 else 0]

        private inline fun refresh(change: () -> Unit): TabStyleDelegate {
            change()
            updateTabs()
            invalidate()
            return this
        }

        private inline fun rebuild(change: () -> Unit): TabStyleDelegate {
            change()
            notifyDataSetChanged()
            return this
        }
    }

    val tabStyleDelegate = TabStyleDelegate()
    private val tabsContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val colorEvaluator = ArgbEvaluator()
    private var pager: ViewPager? = null
    private var currentPosition = 0
    private var currentPositionOffset = 0f
    private var selectedPosition = 0

    init {
        isFillViewport = true
        setWillNotDraw(false)
        isHorizontalScrollBarEnabled = false
        addView(tabsContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Shows one tab per page of [viewPager]; a tap on a tab switches to its page. */
    fun bindViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentPosition = position
                currentPositionOffset = positionOffset
                scrollToTab(position, positionOffset)
                if (tabStyleDelegate.needTabTextColorScrollUpdate) blendTabColors(position, positionOffset)
                invalidate()
            }

            override fun onPageSelected(position: Int) {
                selectedPosition = position
                updateTabs()
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        notifyDataSetChanged()
    }

    /** Rebuilds the tabs from the pager's adapter. */
    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        val viewPager = pager ?: return
        val adapter = viewPager.adapter ?: return
        val style = tabStyleDelegate
        for (i in 0 until adapter.count) {
            val tab = TextView(context).apply {
                text = adapter.getPageTitle(i) ?: ""
                gravity = Gravity.CENTER
                isSingleLine = true
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(style.tabPadding, 0, style.tabPadding, 0)
                setOnClickListener { viewPager.currentItem = i }
            }
            val params = if (style.shouldExpand) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tabsContainer.addView(tab, params)
        }
        selectedPosition = viewPager.currentItem
        currentPosition = selectedPosition
        currentPositionOffset = 0f
        updateTabs()
        invalidate()
    }

    private fun updateTabs() {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as? TextView ?: continue
            tab.setTextColor(if (i == selectedPosition) tabStyleDelegate.selectedColor else tabStyleDelegate.normalColor)
            tabStyleDelegate.typeface?.let { tab.typeface = it }
            tab.isSelected = i == selectedPosition
        }
    }

    /** Fades the title colours of the two tabs the pager is between. */
    private fun blendTabColors(position: Int, offset: Float) {
        val selected = tabStyleDelegate.selectedColor
        val normal = tabStyleDelegate.normalColor
        (tabsContainer.getChildAt(position) as? TextView)?.setTextColor(colorEvaluator.evaluate(offset, selected, normal) as Int)
        (tabsContainer.getChildAt(position + 1) as? TextView)?.setTextColor(colorEvaluator.evaluate(offset, normal, selected) as Int)
    }

    private fun scrollToTab(position: Int, offset: Float) {
        val tab = tabsContainer.getChildAt(position) ?: return
        val target = tab.left + (tab.width * offset).toInt() - (width - tab.width) / 2
        scrollTo(maxOf(0, target), 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = tabsContainer.childCount
        if (count == 0) return
        val style = tabStyleDelegate
        val height = height.toFloat()

        paint.style = Paint.Style.FILL
        if (style.underlineHeight > 0) {
            paint.color = style.indicatorColor
            canvas.drawRect(0f, height - style.underlineHeight, tabsContainer.width.toFloat(), height, paint)
        }

        // The indicator slides between the current tab and the next one as the pager scrolls.
        val current = tabsContainer.getChildAt(currentPosition.coerceIn(0, count - 1))
        var left = current.left.toFloat()
        var right = current.right.toFloat()
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            val next = tabsContainer.getChildAt(currentPosition + 1)
            left = currentPositionOffset * next.left + (1f - currentPositionOffset) * left
            right = currentPositionOffset * next.right + (1f - currentPositionOffset) * right
        }
        val indicatorHeight = minOf(style.indicatorHeight.toFloat(), height)
        val top = (height - indicatorHeight) / 2f
        rect.set(left, top, right, top + indicatorHeight)
        paint.color = style.indicatorColor
        canvas.drawRoundRect(rect, style.cornerRadio, style.cornerRadio, paint)

        if (style.frameColor != 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1).toFloat()
            paint.color = style.frameColor
            rect.set(0f, 0f, tabsContainer.width.toFloat(), height)
            canvas.drawRoundRect(rect, style.cornerRadio, style.cornerRadio, paint)
            paint.style = Paint.Style.FILL
        }

        if (style.dividerColor != 0) {
            paint.color = style.dividerColor
            for (i in 0 until count - 1) {
                val tab = tabsContainer.getChildAt(i)
                canvas.drawRect(tab.right.toFloat(), style.dividerPadding.toFloat(), (tab.right + dp(1)).toFloat(),
                    height - style.dividerPadding, paint)
            }
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

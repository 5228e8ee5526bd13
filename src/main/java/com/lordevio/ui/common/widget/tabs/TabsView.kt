/*
 * Draws a horizontal row of equally weighted text tabs with an indicator from TabIndicator painted
 * beneath them, and keeps the selected index in position. Setting titles rebuilds the child tab
 * views. A tab click, or a page change from an attached ViewPager or ViewPager2, goes through
 * selectTab, which moves the indicator and notifies selectListener. Pager scroll callbacks feed
 * updateIndicatorOffset so the indicator can follow a swipe between pages. Each layout hands the
 * full view size to the indicator as its bounds, and onDraw paints it before the children are
 * drawn.
 */
package com.lordevio.ui.common.widget.tabs

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import editor.video.motion.fast.slow.R
import font.FontLoader
import indicator.TabIndicator
import app.editor.util.ColorStateListFactory
import app.ui.util.dpToPx

class TabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at 0, so selecting index 0 before any other selection returns early in selectTab and
     * does not notify selectListener.
     */
    var position = 0
        private set
    var selectListener: ((Int) -> Unit)? = null
    /**
     * createTab reads this each time the tabs are rebuilt, while the indicator is given the
     * instance held here when the view is constructed.
     */
    var style = TabIndicator.Style(
        -15132391,
        dpToPx(10f),
        TabIndicator.TextStyle(0, -11974327, 1145653577, -1, 1157627903, 14f, dpToPx(8f), dpToPx(2f))
    )
    private val indicator = TabIndicator(this, style)
    var titles: List<String>? = null
        set(value) {
            // Compared with equals, so assigning an equal list neither rebuilds the tabs nor
            // resets the indicator.
            if (field != value) {
                field = value
                rebuildTabs()
            }
        }

    /**
     * Both pager listeners skip selectTab when the page already matches position, so a page that
     * is already selected is not reported again.
     */
    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            updateIndicatorOffset(position, positionOffset)
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            if (this@TabsView.position != position) selectTab(position, true)
        }
    }

    private val pager2Listener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            updateIndicatorOffset(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (this@TabsView.position != position) selectTab(position, true)
        }
    }

    init {
        orientation = HORIZONTAL
        // A LinearLayout otherwise skips onDraw, and the indicator would never be painted.
        setWillNotDraw(false)
    }

    private fun createTab(title: String, index: Int) = AppCompatTextView(context).apply {
        textSize = style.textStyle.textSize
        setTextColor(
            ColorStateListFactory.createColorStateList(
                android.R.attr.state_enabled,
                style.textStyle.normalColor,
                style.textStyle.selectedColor
            )
        )
        gravity = Gravity.CENTER
        text = title
        // New tabs copy the current enabled state, and setEnabled updates tabs that already exist.
        isEnabled = this@TabsView.isEnabled
        setTypeface(FontLoader.load(context, R.font.roboto_medium))
        // Each tab has full width and weight 1, so the row splits into equal shares; for example,
        // three titles give each tab a third.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1f
        }
        setOnClickListener { onTabClick(index, it) }
    }

    private fun onTabClick(index: Int, view: View) {
        selectTab(index, true)
    }

    private fun rebuildTabs() {
        removeAllViews()
        // Runs after removeAllViews, so a null list leaves the row empty and returns before the
        // indicator is reset.
        val titles = titles ?: return
        titles.forEachIndexed { index, title -> addView(createTab(title, index)) }
        forceLayout()
        indicator.reset()
    }

    private fun notifySelectListener() {
        selectListener?.invoke(position)
    }

    fun setupWithViewPager(pager: ViewPager) {
        pager.addOnPageChangeListener(pageListener)
    }

    fun setupWithViewPager2(pager: ViewPager2) {
        pager.registerOnPageChangeCallback(pager2Listener)
    }

    fun selectTab(index: Int, animate: Boolean) {
        // Repeated clicks or pager callbacks for the current index neither move the indicator nor
        // notify the listener.
        if (position == index) return
        position = index
        indicator.select(index, animate)
        notifySelectListener()
    }

    fun updateIndicatorOffset(index: Int, offset: Float) {
        indicator.updateOffset(index, offset)
    }

    fun detachViewPager(pager: ViewPager) {
        pager.removeOnPageChangeListener(pageListener)
    }

    fun detachViewPager2(pager: ViewPager2) {
        pager.unregisterOnPageChangeCallback(pager2Listener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        indicator.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after every layout so the indicator always spans the current width and height.
        indicator.setBounds(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        indicator.isEnabled = enabled
        for (child in children) child.isEnabled = enabled
    }
}

package com.lordevio.ui.tools.record.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Scrolls the RecordTimeline it holds. Positions are fractions of the scroll range, so 0 puts the
 * start of the recording under the middle and 1 its end; a user scroll reports the fraction to
 * the scroll listener. While scrolling is off, touches are ignored.
 */
class TimelineScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var scrollListener: ((Float) -> Unit)? = null
    private var canScroll = true
    private var isUserScroll = false

    init {
        isHorizontalScrollBarEnabled = false
    }

    fun setScrollListener(listener: (Float) -> Unit) {
        scrollListener = listener
    }

    fun setCanScroll(value: Boolean) {
        canScroll = value
    }

    fun reset() {
        isUserScroll = false
        scrollTo(0, 0)
    }

    fun scrollFraction(): Float {
        val range = scrollRange()
        return if (range <= 0) 0f else scrollX.toFloat() / range
    }

    fun setProgress(value: Float) {
        isUserScroll = false
        scrollTo((scrollRange() * value.coerceIn(0f, 1f)).toInt(), 0)
    }

    private fun scrollRange(): Int {
        val child = getChildAt(0) ?: return 0
        return (child.width - width + paddingLeft + paddingRight).coerceAtLeast(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        canScroll && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!canScroll) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> isUserScroll = true
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (isUserScroll) scrollListener?.invoke(scrollFraction())
    }
}

/*
 * Scrolling and each added child recolor the items by their position against the center. Every
 * completed layout pads the RecyclerView by half a screen on each side and installs a
 * LinearSnapHelper once. When the scroll state turns idle, the child with the highest alpha is
 * reported. Only the center test in updateItemAlphas sets alpha, so the reported view is the one
 * the snap helper left over the center.
 */
package com.lordevio.ui.stopmo.manager

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.ui.util.getScreenWidth

/**
 * Horizontal layout manager that snaps its items.
 *
 * The item crossing the horizontal center is fully opaque, all others are dimmed.
 *
 * When scrolling stops, the most opaque item is passed to the [OnItemSelectedListener].
 */

open class PickerLayoutManager protected constructor() : LinearLayoutManager(null, RecyclerView.HORIZONTAL, false) {
    private var snapHelper: LinearSnapHelper? = null
    private var itemSelectedListener: OnItemSelectedListener? = null
    private var recyclerView: RecyclerView? = null

    init {
        // A subclass that implements OnItemSelectedListener becomes its own listener here, so it
        // needs no setter call; other subclasses report nothing.
        itemSelectedListener = this as? OnItemSelectedListener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // This runs after every layout pass, so the padding is applied again each time, but the
        // guard inside means the snap helper is created only once.
        attachSnapHelper()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE && itemSelectedListener != null) {
            // This returns null only when there are no children; if every alpha is 0, the child at
            // index 0 is returned.
            val child = findViewWithMaxAlpha(childCount) ?: return
            itemSelectedListener?.onItemSelected(child)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        var res = 0
        // With any other orientation no scroll happens and 0 is returned, so alphas are not
        // updated.
        if (orientation == RecyclerView.HORIZONTAL) {
            res = super.scrollHorizontallyBy(dx, recycler, state)
            updateItemAlphas()
        }
        return res
    }

    override fun addView(view: View) {
        super.addView(view)
        updateItemAlphas()
    }

    private fun updateItemAlphas() {
        val middle = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: return
            val childStart = getDecoratedLeft(child)
            val childEnd = getDecoratedRight(child)
            // Both comparisons are strict, so a child whose edge lies exactly on the middle is
            // dimmed. For example, with width 1080 the middle is 540, and a child spanning
            // 500..600 gets alpha 1.
            if (childStart < middle && childEnd > middle) {
                child.alpha = 1f
            } else {
                child.alpha = 0.4f
            }
        }
    }

    private fun findViewWithMaxAlpha(childCount: Int): View? {
        var maxChild = 0
        var maxAlpha = 0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The strict `<` keeps the first child among equal alphas.
            if (child != null && maxAlpha < child.alpha) {
                maxAlpha = child.alpha
                maxChild = i
            }
        }
        return getChildAt(maxChild)
    }

    private fun attachSnapHelper() {
        // With no attached RecyclerView the width falls back to 0, and the padding calls below do
        // nothing because of the safe calls.
        val screenWidth = recyclerView?.context?.getScreenWidth() ?: 0
        recyclerView?.setPadding(screenWidth / 2, 0, screenWidth / 2, 0)
        if (snapHelper == null && recyclerView != null) {
            snapHelper = LinearSnapHelper()
            // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener
            // is already set, so any existing one is cleared first.
            recyclerView?.onFlingListener = null
            snapHelper?.attachToRecyclerView(recyclerView)
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(view: View)
    }
}

/*
 * Snaps an AppBarLayout to fully expanded or fully collapsed when a nested scroll ends partway.
 * onStartNestedScroll records whether it accepted the scroll, cancels any running snap and stores
 * the starting offset. onStopNestedScroll compares that start with the current offset and animates
 * toward the side the user moved to, using one reusable ValueAnimator. scrollListener receives
 * whether the header was hidden at the start.
 */
package com.lordevio.ui.main.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class SnapBehavior : AppBarLayout.Behavior {

    private var animator: ValueAnimator? = null
    private var nestedScrollStarted = false
    private var startOffset: Int = 0

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var scrollListener: ((isHeaderHidden: Boolean) -> Unit)? = null

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Check for nested scroll and cancel the animator if needed
        nestedScrollStarted = super.onStartNestedScroll(
            parent, child, directTargetChild,
            target, nestedScrollAxes, type
        )

        // Cancelling stops a snap still in progress from fighting the new scroll.
        if (nestedScrollStarted) {
            animator?.cancel()
        }
        startOffset = topAndBottomOffset

        // Offset 0 is expanded and -totalScrollRange is collapsed, so anything above that bound
        // counts as visible.
        if (startOffset > -child.totalScrollRange) {
            scrollListener?.invoke(false)
        } else {
            scrollListener?.invoke(true)
        }

        return nestedScrollStarted
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout, abl: AppBarLayout,
        target: View, type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        // Stops from scrolls this behavior did not accept are ignored.
        if (!nestedScrollStarted) return

        nestedScrollStarted = false

        val height = abl.totalScrollRange
        val currentOffset = topAndBottomOffset

        if (currentOffset <= -height || currentOffset >= 0) {
            // Already fully scrolled
            return
        }

        if (startOffset > -abl.totalScrollRange) {
            scrollListener?.invoke(false)
        } else {
            scrollListener?.invoke(true)
        }

        // With range 200, starting at -50 and stopping at -120 snaps to -200; starting at -120 and
        // stopping at -50 snaps to 0; equal offsets collapse.
        if (startOffset < currentOffset) {
            // We're scrolling down
            animateOffsetTo(0)
        } else {
            // We're scrolling up
            animateOffsetTo(-height)
        }
    }

    private fun animateOffsetTo(offset: Int) {
        if (animator == null) {
            animator = ValueAnimator()
            animator?.interpolator = DecelerateInterpolator()
            animator?.addUpdateListener { valueAnimator -> setTopAndBottomOffset(valueAnimator.animatedValue as Int) }
        } else {
            // A running animation is cancelled before its start value is reset to the current
            // offset.
            animator?.cancel()
        }
        animator?.setIntValues(topAndBottomOffset, offset)
        animator?.start()
    }
}

/*
 * Reports when the item that a SnapHelper snaps to changes. Depending on behavior, it checks on
 * every scroll callback or only when scrolling becomes idle. It compares the current snap position
 * with the last stored one and, when they differ, calls the callback with no arguments and then
 * stores the new position. behavior and the callback can be swapped at any time.
 */
package com.lordevio.ui.collage.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    var behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    var onSnapPositionChangeCallback: (() -> Unit)? = null
) : RecyclerView.OnScrollListener() {
    /**
     * Starts at 0, so a first snap to position 0 is never reported. NO_POSITION (-1) differs from
     * any real position, so losing the snap view still counts as a change.
     */
    private var snapPosition = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView)
        }
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
        val snapPosition = getSnapPosition(recyclerView)
        if (this.snapPosition != snapPosition) {
            // The callback runs before the stored position is updated.
            onSnapPositionChangeCallback?.invoke()
            this.snapPosition = snapPosition
        }
    }

    fun getSnapPosition(recyclerView: RecyclerView): Int {
        // Returns NO_POSITION when there is no layout manager or nothing to snap to; otherwise it
        // returns the snapped view's position from the layout manager.
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }
}

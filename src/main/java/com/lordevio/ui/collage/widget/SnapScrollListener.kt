/*
 * Calls the callback when the item the SnapHelper would snap to changes. Depending on notifyMode,
 * it checks on every scroll or only once scrolling settles. The callback receives no position, so
 * callers use findSnapPosition to get it.
 */
package com.lordevio.ui.collage.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val notifyMode: NotifyMode,
    private val callback: (() -> Unit)?
) : RecyclerView.OnScrollListener() {

    enum class NotifyMode { NOTIFY_ON_SCROLL, NOTIFY_ON_SCROLL_STATE_IDLE }

    /**
     * Starts at 0, so first settling on item 0 does not notify. A missing layout manager or snap
     * view gives NO_POSITION, which does notify.
     */
    private var lastPosition = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (notifyMode == NotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyIfPositionChanged(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (notifyMode == NotifyMode.NOTIFY_ON_SCROLL) notifyIfPositionChanged(recyclerView)
    }

    private fun notifyIfPositionChanged(recyclerView: RecyclerView) {
        val currentPosition = findSnapPosition(recyclerView)
        if (lastPosition != currentPosition) {
            callback?.invoke()
            lastPosition = currentPosition
        }
    }

    fun findSnapPosition(recyclerView: RecyclerView): Int {
        val manager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val view = snapHelper.findSnapView(manager) ?: return RecyclerView.NO_POSITION
        return manager.getPosition(view)
    }

}

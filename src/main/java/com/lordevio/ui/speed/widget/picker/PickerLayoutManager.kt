/*
 * Lays out a horizontal picker row and, after each layout and horizontal scroll, fades the
 * children by their distance from the row's center and reports the nearest child's adapter
 * position when it changes. The idle listener fires once, on the next layout, and is then cleared.
 */
package com.lordevio.ui.speed.widget.picker

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PickerLayoutManager(context: android.content.Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    private val minAlpha: kotlin.Float = 0.3f
    /**
     * Stays -1 until a child is chosen, so the first pass that finds a child always reports it.
     */
    private var selectedPosition: kotlin.Int = -1
    private var onScrollIdle: (() -> Unit)? = null
    private var onPositionChanged: ((kotlin.Int) -> Unit)? = null

    // Fades each child by its distance from the center and reports the closest position
    private fun updateSelection() {
        val center = width / 2f
        var closestPosition = -1
        // A child wins only if nearer than width; ties keep the earlier child.
        var closest = width.toFloat()
        val count = childCount
        for (pos in 0 until count) {
            // A null child ends the pass early, and no change is reported.
            val view = getChildAt(pos) ?: return
            // This width is the child's own and shadows the layout width, which set the starting
            // closest value.
            val width = (getDecoratedRight(view) - getDecoratedLeft(view)).toFloat()
            val distance = Math.abs(center - (getDecoratedLeft(view) + getDecoratedRight(view)) / 2f)

            val edgeThreshold = width / 10f
            val edgeDistance = width - edgeThreshold
            // Example: a child 100 wide gives threshold 10 and range 90; distance 10 keeps alpha
            // 1, distance 55 gives 1 - 45/90 * 0.7 = 0.65, and distance 100 or more clamps to 0.3.
            val alphaDiff = 1f - Math.min(
                Math.max(distance - edgeThreshold, 0f),
                edgeDistance
            ) / edgeDistance * (1f - minAlpha)
            view.alpha = alphaDiff
            if (closest > distance) {
                closest = distance
                closestPosition = getPosition(view)
            }
        }

        if (closestPosition != -1 && selectedPosition != closestPosition) {
            selectedPosition = closestPosition
            onPositionChanged?.invoke(selectedPosition)
        }
    }

    fun setScrollIdleListener(listener: (() -> Unit)?) {
        onScrollIdle = listener
    }

    fun setPositionChangedListener(listener: ((kotlin.Int) -> Unit)?) {
        onPositionChanged = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Runs the idle callback once after this layout, then drops it until it is set again.
        onScrollIdle?.invoke()
        onScrollIdle = null
        updateSelection()
    }

    override fun scrollHorizontallyBy(dx: kotlin.Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): kotlin.Int {
        // When the orientation is not horizontal (0), nothing scrolls and 0 is returned.
        return if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            updateSelection()
            scrolled
        } else {
            0
        }
    }
}

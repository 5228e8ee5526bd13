/*
 * Paces a RecyclerView smooth scroll to six items per second: the total duration comes from the
 * pixel distance and item width, and each step gets that duration scaled by its share of the
 * distance.
 */
package com.lordevio.ui.stopmo.manager

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearSmoothScroller

import kotlin.math.abs

class TimelineScroller(
    context: Context,
    val manager: TimelineLayoutManager,
    private val distanceInPixels: Float,
    itemWidth: Int
) : LinearSmoothScroller(context) {
    private val duration: Float =
        abs(distanceInPixels) * (SECONDS_MS / (itemWidth * FPS))

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
        manager.computeScrollVectorForPosition(targetPosition)

    override fun calculateTimeForScrolling(dx: Int): Int {
        // Example: itemWidth 100 and distance 300 give duration 300 × 1000 / 600 = 500 ms, so dx
        // 150 yields 250 ms.
        val proportion = dx / distanceInPixels
        return (duration * proportion).toInt()
    }

    companion object {
        const val FPS: Float = 6F
        const val SECONDS_MS: Float = 1000F
    }
}

/*
 * Smooth-scrolls the timeline, taking the direction from the timeline layout manager and the
 * duration from a speed value and a pixel-to-media scale.
 */
package timelinescroll

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearSmoothScroller
import com.lordevio.ui.stopmo.manager.TimelineLayoutManager
import kotlin.math.abs

class TimelineSmoothScroller(
    context: Context,
    private val layoutManager: TimelineLayoutManager,
    private val scale: Float,
    speed: Int
) : LinearSmoothScroller(context) {

    /**
     * Example: scale 2 and speed 10 give 2 × (1000 / 60) ≈ 33.3 ms per unit.
     */
    private val msPerPixel = abs(scale) * (1000f / (speed * 6f))

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
        layoutManager.computeScrollVectorForPosition(targetPosition)

    override fun calculateTimeForScrolling(dx: Int): Int {
        // Pixel distance is divided by scale into media units; for example, dx 120 with scale 2
        // gives 60, and 60 × 33.3 gives about 2000 ms.
        val mediaTime = dx / scale
        return (msPerPixel * mediaTime).toInt()
    }

}

/*
 * Returns the smallest half of any rect's shorter side, e.g. 100x40 and 60x80 give 20, and an
 * empty list gives Float.MAX_VALUE.
 */
package collage4

import android.graphics.RectF
import kotlin.math.min

fun List<RectF>.minHalfSize(): Float {
    var minSize = Float.MAX_VALUE
    for (rect in this) {
        val size = min(rect.width(), rect.height()) / 2f
        minSize = min(size, minSize)
    }
    return minSize
}

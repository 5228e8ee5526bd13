/*
 * Adds to PointF the signed angle in degrees from this vector to another, taken as the difference
 * of their atan2 directions, with no wrapping into a fixed range. A zero-length vector gives NaN.
 */
package com.lordevio.ui.tools.editor

import android.graphics.PointF
import kotlin.math.atan2

class Vector2D : PointF() {

    fun angleBetween(other: Vector2D): Float {
        val thisLen = length().toDouble()
        val vLen = other.length().toDouble()
        return ((atan2(other.y / vLen, other.x / vLen) -
                atan2(y / thisLen, x / thisLen)) * (180 / Math.PI)).toFloat()
    }

}

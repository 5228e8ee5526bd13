/*
 * Classifies a frame as horizontal only when it is wider than tall, so a square frame counts as
 * vertical.
 */
package com.lordevio.core.filter.filters

object Orientation {
    const val HORIZONTAL = 0
    const val VERTICAL = 1

    fun getOrientation(width: Int, height: Int): Int {
        return if (width > height) HORIZONTAL else VERTICAL
    }
}

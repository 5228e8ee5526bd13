/*
 * Enumerates eight watermark placements, each named by a corner or an edge midpoint.
 */
package com.lordevio.ui.edit.player.property.watermark

enum class WatermarkPosition {
    RIGHT_TOP,
    RIGHT_BOTTOM_CORNER,
    RIGHT_MIDDLE,
    MIDDLE_BOTTOM,

    LEFT_BOTTOM,
    LEFT_MIDDLE,
    LEFT_TOP_CORNER,
    MIDDLE_TOP
}

package com.lordevio.core.filter.composer

/**
 * A frame size in pixels; prints as "width:height", the form ffmpeg's scale, crop and pad take.
 */
data class Size(val width: Int, val height: Int) {

    fun swapped() = Size(height, width)

    /**
     * Rounded down to even sides, which video encoders need.
     */
    fun normalized() = Size(width - width % 2, height - height % 2)

    override fun toString() = "$width:$height"
}

/*
 * Classifies a frame by its width and height, so 1080 by 1920 gives VERTICAL and equal sides give
 * SQUARE.
 */
package com.lordevio.core.ffmpeg.entity

enum class RatioFormat {

    HORIZONTAL, VERTICAL, SQUARE;

    companion object {
        fun ratio(width: Int, height: Int) = when {
            width == height -> SQUARE
            height > width -> VERTICAL
            else -> HORIZONTAL
        }
    }
}

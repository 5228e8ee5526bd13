/*
 * Names the four numeric values that ffmpeg's transpose filter accepts, 0 through 3.
 */
package com.lordevio.core.ffmpeg.dictionary

object Transpose {

    const val COUNTER_CLOCKWISE_90_AND_VERTICAL_FLIP = 0
    const val CLOCKWISE_90 = 1
    const val COUNTER_CLOCKWISE_90 = 2
    const val CLOCKWISE_90_AND_VERTICAL_FLIP = 3

}

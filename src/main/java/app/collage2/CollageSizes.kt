/*
 * Maps each collage aspect ratio to a fixed output size in pixels, width then height.
 * Ratio.Original has no size and throws IllegalArgumentException.
 */
package app.collage2

import android.graphics.Point
import app.lordevio.common.item.Ratio

object CollageSizes {
    fun sizeFor(ratio: Ratio): Point {
        return when (ratio) {
            Ratio.Original -> throw IllegalArgumentException("No original ratio in collage")
            Ratio.Instagram1x1 -> Point(1080, 1080)
            Ratio.Instagram4x5 -> Point(1080, 1350)
            Ratio.Youtube16x9 -> Point(1920, 1080)
            Ratio.TikTok9x16, Ratio.Instagram9x16 -> Point(1080, 1920)
        }
    }
}

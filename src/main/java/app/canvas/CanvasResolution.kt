/*
 * Chooses the output canvas size for a video from a fixed table of standard resolutions.
 * buildCanvasData swaps the source size for landscape orientation, hands it with the player
 * canvas's ratio and size to fitSize, and resizes the player canvas to the result. fitSize either
 * keeps the source size, normalizes the destination size, or matches an aspect ratio within 0.01
 * and looks up a table entry through pickSize. The lazily built table holds landscape and portrait
 * variants of each width for 16:9, 4:3 and 4:5, and a single variant for 1:1.
 */
package app.canvas

import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasData
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.core.filter.canvas.model.CanvasSize
import com.lordevio.core.filter.composer.Size
import app.orientation.Orientation
import kotlin.math.max

/**
 * ratio defaults to ratioWidth over ratioHeight as a float, so 16 and 9 give about 1.778.
 */
data class CanvasResolution(
    val width: Int,
    val height: Int,
    val ratioWidth: Int = 1,
    val ratioHeight: Int = 1,
    val ratio: Float = ratioWidth.toFloat() / ratioHeight
) {

    private data class Ratio(
        val width: Int,
        val height: Int
    )

    companion object {
        /**
         * The listed ratios all lie more than 0.01 apart, so at most one of them matches any given
         * aspect ratio.
         */
        private val ratios by lazy {
            listOf(
                Ratio(16, 9),
                Ratio(9, 16),
                Ratio(4, 3),
                Ratio(3, 4),
                Ratio(4, 5),
                Ratio(5, 4),
                Ratio(1, 1)
            )
        }

        /**
         * Widths run from largest to smallest, so pickSize takes the last adequate size and falls
         * back to the widest.
         */
        private val resolutions by lazy {
            val ratio16x9Width = intArrayOf(1920, 1600, 1280, 854, 480, 352)
            val ratio4x3Width = intArrayOf(1920, 1024, 960, 320)
            val ratio4x5Width = intArrayOf(1080, 900, 720, 480, 360)
            val ratio1x1Width = intArrayOf(1440, 1080, 720, 480, 360)

            val list = mutableListOf<CanvasResolution>()
            for (w in ratio16x9Width) {
                // Each width adds a landscape entry and then its portrait twin, so entries stay in
                // descending width order within each ratio pair.
                list.add(makeResolution(w, false, 16, 9))
                list.add(makeResolution(w, true, 16, 9))
            }
            for (w in ratio4x3Width) {
                list.add(makeResolution(w, false, 4, 3))
                list.add(makeResolution(w, true, 4, 3))
            }
            for (w in ratio4x5Width) {
                list.add(makeResolution(w, false, 4, 5))
                list.add(makeResolution(w, true, 4, 5))
            }
            for (w in ratio1x1Width) {
                // A 1:1 entry swapped would be identical, so only one variant per width is added.
                list.add(makeResolution(w, false, 1, 1))
            }
            list.toList()
        }

        // A ratio matches when it lies within 0.01 of the given aspect ratio.
        private fun matchesRatio(dimensionsRatio: Float, ratio: Ratio): Boolean {
            val referenceRatio = ratio.width.toFloat() / ratio.height.toFloat()
            // The 0.01 bounds widen the comparison to Double. For example, 1.77 lies inside
            // 1.7678..1.7878 and matches 16:9.
            return (referenceRatio - 0.01) <= dimensionsRatio &&
                    dimensionsRatio <= (referenceRatio + 0.01)
        }

        private fun makeResolution(width: Int, vertical: Boolean, ratioWidth: Int, ratioHeight: Int): CanvasResolution {
            // The height is truncated. For example, 854 at 16:9 gives 480.375, which becomes 480,
            // and 352 gives 198.
            val height = (width.toFloat() / ratioWidth.toFloat() * ratioHeight.toFloat()).toInt()

            // Both the sides and the ratio fields are swapped. For example, width 1920 at 16:9
            // becomes 1080x1920 with ratio 9:16.
            return if (vertical) CanvasResolution(
                width = height,
                height = width,
                ratioWidth = ratioHeight,
                ratioHeight = ratioWidth
            ) else CanvasResolution(
                width = width,
                height = height,
                ratioWidth = ratioWidth,
                ratioHeight = ratioHeight
            )
        }

        // Picks the smallest known resolution of the ratio that is at least as wide as requested, else the widest one.
        private fun pickSize(ratio: Ratio, sourceWidth: Int): Size {
            // The ratio must be one of the listed pairs. If nothing matches, the list is empty and
            // first() throws NoSuchElementException. For example, 16:9 with sourceWidth 1000 gives
            // 1280x720.
            val list = resolutions.filter {
                it.ratioWidth == ratio.width && it.ratioHeight == ratio.height
            }
            // For portrait ratios the filtered widths are the swapped heights. For 9:16 these are
            // 1080, 900, 720, 480, 270 and 198, so sourceWidth 800 gives 900x1600.
            val resolution = list.lastOrNull { canvasResolution ->
                canvasResolution.width >= sourceWidth
            } ?: list.first()
            return Size(resolution.width, resolution.height)
        }

        private fun fitSize(
            ratio: CanvasRatio,
            destinationWidth: Int,
            destinationHeight: Int,
            sourceRotatedWidth: Int,
            sourceRotatedHeight: Int,
        ): Size {
            // maxWidth is the largest of all four sides, not just the widths. For example, a
            // source of 1080x1920 and a destination of 1000x500 give 1920.
            val maxWidth =
                max(
                    a = max(
                        a = sourceRotatedWidth,
                        b = sourceRotatedHeight
                    ),
                    b = max(
                        a = destinationWidth,
                        b = destinationHeight
                    )
                )

            return when (ratio) {
                CanvasRatio.Original -> {
                    // The source size is kept when its rotated width is the largest side of all
                    // four. For example, a 1920x1080 source with a smaller destination stays
                    // 1920x1080.
                    if (maxWidth == sourceRotatedWidth) {
                        Size(sourceRotatedWidth, sourceRotatedHeight)
                    } else {
                        val dimensionsRatio =
                            destinationWidth.toFloat() / destinationHeight.toFloat()
                        val matchedRatio =
                            ratios.find { ratio -> matchesRatio(dimensionsRatio, ratio) }
                        if (matchedRatio == null) {
                            // Reached when no listed ratio lies within 0.01. For example, 1000x700
                            // gives about 1.43.
                            Size(destinationWidth, destinationHeight).normalized()
                        } else {
                            pickSize(matchedRatio, maxWidth)
                        }
                    }
                }

                // The enum stores the label's sides swapped (4:5 as 5, 4; 1:1 as -1, -1): its ratio is width over height.
                else -> pickSize(ratios.first { matchesRatio(ratio.ratio, it) }, maxWidth)
            }
        }

        /**
         * The chosen Size is applied to playerCanvasSize through resize, and the resulting canvas
         * size is returned together with the given background.
         */
        fun buildCanvasData(
            originalSize: Size,
            rotation: Orientation,
            playerCanvasSize: CanvasSize,
            background: CanvasBackground,
        ): CanvasData {
            // Only Orientation.Landscape takes originalSize.swapped(). Every other orientation
            // passes originalSize through as it is.
            val sourceRotatedVideoSize = when (rotation) {
                is Orientation.Landscape -> originalSize.swapped()
                else -> originalSize
            }

            val size = fitSize(
                ratio = playerCanvasSize.ratio,
                destinationWidth = playerCanvasSize.width,
                destinationHeight = playerCanvasSize.height,
                sourceRotatedWidth = sourceRotatedVideoSize.width,
                sourceRotatedHeight = sourceRotatedVideoSize.height
            ).let { targetInfo ->
                playerCanvasSize.resize(targetInfo.width, targetInfo.height)
            }

            return CanvasData(background, size)
        }
    }
}

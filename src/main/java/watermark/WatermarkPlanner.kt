/*
 * Decides whether a video gets watermarks (free or trial flavor) and, if so, plans when each one
 * shows and in which corner. createWatermarks turns the duration into whole seconds, buildRanges
 * cuts it into consecutive intervals at 3, 15, 30 and 120 seconds, and normalizeRanges turns each
 * interval into fractions of the total. Each interval then gets a position from cornerForIndex by
 * its order. When no watermark is needed, the result is a single default-constructed
 * WatermarkProperty.
 */
package watermark

import com.lordevio.ui.edit.player.property.watermark.WatermarkPosition
import com.lordevio.ui.edit.player.property.watermark.WatermarkProperty
import app.editor.util.AppFlavor
import java.util.concurrent.TimeUnit

object WatermarkPlanner {

    fun shouldShowWatermark() = AppFlavor.isFree() || AppFlavor.isTrial()

    fun createWatermarks(durationMs: Long): List<WatermarkProperty> {
        if (!shouldShowWatermark()) return listOf(WatermarkProperty())
        // Conversion truncates, so 2999 ms becomes 2 s and the partial last second is dropped.
        val durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)
        val list = mutableListOf<WatermarkProperty>()
        // Ranges are expressed as fractions of the total duration
        buildRanges(durationSeconds)
            .let { normalizeRanges(it, durationSeconds) }
            .forEachIndexed { index, (start, end) ->
                val corner = cornerForIndex(index + 1)
                list.add(
                    WatermarkProperty(
                        start = start,
                        end = end,
                        position = corner
                    )
                )
            }
        return list
    }

    private fun buildRanges(durationSeconds: Long): List<Pair<Float, Float>> {
        val ranges = mutableListOf<Pair<Float, Float>>()
        // Each branch keeps only the boundaries below the duration, and its last range ends at the
        // duration; for example, 20 s gives (0,3), (3,15) and (15,20).
        when {
            durationSeconds > 120 -> {
                ranges.add(0f to 3f)
                ranges.add(3f to 15f)
                ranges.add(15f to 30f)
                ranges.add(30f to 120f)
                ranges.add(120f to durationSeconds.toFloat())
            }
            durationSeconds > 30 -> {
                ranges.add(0f to 3f)
                ranges.add(3f to 15f)
                ranges.add(15f to 30f)
                ranges.add(30f to durationSeconds.toFloat())
            }
            durationSeconds > 15 -> {
                ranges.add(0f to 3f)
                ranges.add(3f to 15f)
                ranges.add(15f to durationSeconds.toFloat())
            }
            durationSeconds > 3 -> {
                ranges.add(0f to 3f)
                ranges.add(3f to durationSeconds.toFloat())
            }
            else -> {
                // Covers durations of 3 s or less, including 0, as one range.
                ranges.add(0f to durationSeconds.toFloat())
            }
        }
        return ranges
    }

    private fun normalizeRanges(
        ranges: List<Pair<Float, Float>>,
        durationSeconds: Long
    ): List<Pair<Float, Float>> =
        ranges.map { (start, end) ->
            val floatDuration = durationSeconds.toFloat()
            // For 20 s, (3,15) becomes (0.15,0.75); a zero duration would divide by zero, so it
            // maps to the whole span, 0 to 1.
            if (floatDuration == 0f) 0f to 1f else start / floatDuration to end / floatDuration
        }

    /**
     * Expects the 1-based index from createWatermarks; index 1 and 5 fall through to the else
     * branch.
     */
    private fun cornerForIndex(index: Int) = when (index) {
        2 -> WatermarkPosition.LEFT_MIDDLE
        3 -> WatermarkPosition.RIGHT_TOP
        4 -> WatermarkPosition.LEFT_MIDDLE
        else -> WatermarkPosition.RIGHT_BOTTOM_CORNER
    }

}

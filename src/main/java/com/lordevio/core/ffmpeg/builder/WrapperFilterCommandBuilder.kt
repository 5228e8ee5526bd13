/*
 * Builds a Filters command that carries a GL filter and an optional output size in place of
 * command-line arguments. The filter is chosen once, at construction, from the effects in the
 * processing data. A lone effect that passes isFull() becomes its own filter, and any other set
 * becomes a FilterRangeGroup timed against the input duration. build() refreshes the timing, then
 * decides the output size by comparing the source size with the surface.
 */
package com.lordevio.core.ffmpeg.builder

import android.net.Uri

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.filter.GlFilter
import com.lordevio.core.filter.composer.Size
import com.lordevio.core.filter.multi.FilterRangeGroup
import com.lordevio.core.filter.overlay.GlFrameFilter
import com.lordevio.core.filter.overlay.GlImageFilter
import com.lordevio.core.filter.overlay.GlWatermarkFilter
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.FrameProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.WatermarkProperty

class WrapperFilterCommandBuilder constructor(
        input: String,
        output: String,
        val data: ToolsProcessingData
) : DefaultBaseCommandBuilder(
        input = input,
        output = output
) {
    /**
     * Runs while the object is being constructed, so the input duration is read here and again
     * later by calculate(). An empty list falls through to an empty FilterRangeGroup. Any property
     * type not listed throws IllegalArgumentException.
     */
    val filter: GlFilter = run {
        val duration = Media.duration(input, 0L)
        val list = data.allFilters()
        when {
            list.size == 1 && list[0].isFull() -> {
                val it = list[0]
                when (it) {
                    is TextProperty -> GlImageFilter(it.id)
                    is StickerProperty -> GlImageFilter(it.id)
                    is FrameProperty -> GlFrameFilter(it.key, isSourceFrame = true)
                    is WatermarkProperty -> GlWatermarkFilter()
                    is FilterProperty -> it.key.filter
                    else -> throw IllegalArgumentException()
                }
            }
            else -> {
                // Frame properties use toRangeProcessing(), while every other type uses toRange().
                val ranges = list.map {
                    when (it) {
                        is FilterProperty -> it.toRange()
                        is TextProperty -> it.toRange()
                        is StickerProperty -> it.toRange()
                        is FrameProperty -> it.toRangeProcessing()
                        is WatermarkProperty -> it.toRange()
                        else -> throw IllegalArgumentException()
                    }
                }
                FilterRangeGroup(
                        ranges = ranges,
                        totalDuration = duration
                )
            }
        }
    }

    override val type: Command.Type get() = Command.Type.Filters

    override fun build(): Command {
        calculate()
        val prevSize = Media.size(App.context(), Uri.parse(input))
        // A size is set only when both surface dimensions are non-zero and the source is smaller
        // in both of them. For example, a 1280x720 source on a 1921x1081 surface gives Size(1920,
        // 1080). A 1920x1080 source, or a zero surface width, gives null.
        val size = if (data.surfaceWidth != 0 && data.surfaceHeight != 0
                && prevSize.x < data.surfaceWidth
                && prevSize.y < data.surfaceHeight
        ) Size(fixResolution(data.surfaceWidth), fixResolution(data.surfaceHeight))
        else null
        return Command(
                type = type,
                cmd = cmd,
                durationSeconds = finishTime,
                inputPath = input,
                outputPath = output,
                hasIndex = hasIndex,
                index = index,
                subIndex = subIndex,
                maxSubIndex = maxSubIndex,
                filter = filter,
                size = size
        )
    }

    // Rounds odd dimensions down to the nearest even value
    private fun fixResolution(r: Int) = if (r and 0x1 == 1) r - 1 else r

    /**
     * There are no arguments here, because the Command built above describes the work through
     * filter and size instead.
     */
    override val cmd: Array<String> get() = emptyArray()
}

/*
 * Turns the properties in ToolsProcessingData into one GlFilter for rendering the input video
 * instead of producing ffmpeg arguments. The filter is chosen once, at construction. A lone
 * property that spans the whole video is converted straight to its filter. Any other mix is
 * converted to time ranges and wrapped in a FilterRangeGroup bounded by the input's duration.
 * outputSize separately decides whether the render should be enlarged to the preview surface size.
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
import com.lordevio.core.utils.ResolutionUtils
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.ColorAdjustProperty
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.FrameProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.WatermarkProperty

class FilterCommandBuilder(
    input: String, output: String,
    val data: ToolsProcessingData
) : BaseCommandBuilder(input, output) {

    val filter: GlFilter

    init {
        // The range group needs the total length to place each range, so the duration is read
        // before the properties are inspected.
        val duration = Media.duration(input, 0)
        val propertyList = data.allFilters()
        // A single full-length property is applied directly, otherwise each one gets its own time range
        if (propertyList.size == 1 && propertyList[0].isFull()) {
            val property = propertyList[0]
            // A property of any type not listed here makes construction fail with
            // IllegalArgumentException, in both branches.
            filter = when (property) {
                is FilterProperty -> property.key.filter
                is FrameProperty -> GlFrameFilter(property.key, true)
                is ColorAdjustProperty -> property.filter()
                is TextProperty -> GlImageFilter(property.id)
                is StickerProperty -> GlImageFilter(property.id)
                is WatermarkProperty -> GlWatermarkFilter()
                else -> throw IllegalArgumentException()
            }
        } else {
            val ranges = propertyList.map { property ->
                when (property) {
                    is FilterProperty -> property.toRange()
                    is FrameProperty -> property.toRangeProcessing()
                    is ColorAdjustProperty -> property.toRange()
                    is TextProperty -> property.toRange()
                    is StickerProperty -> property.toRange()
                    is WatermarkProperty -> property.toRange()
                    else -> throw IllegalArgumentException()
                }
            }
            filter = FilterRangeGroup(ranges, duration)
        }
    }

    fun outputSize(): Size? {
        val sourceSize = Media.size(App.context(), Uri.parse(input))
        // A size is returned only when both surface sides are set and the source is strictly
        // smaller on both axes. For a 640x360 source and a 1080x608 surface, the result is both
        // surface sides passed through fixResolution. A source equal to or larger than the surface
        // on either axis gives null.
        return if (data.surfaceWidth != 0 && data.surfaceHeight != 0
            && (sourceSize.x < data.surfaceWidth
                    && sourceSize.y < data.surfaceHeight)
        ) {
            Size(
                ResolutionUtils.fixResolution(data.surfaceWidth),
                ResolutionUtils.fixResolution(data.surfaceHeight)
            )
        } else null
    }

    /**
     * Returns no arguments, because this builder's work is carried by filter rather than by an
     * ffmpeg command line.
     */
    override fun getCmd(): Array<String> {
        return emptyArray()
    }

    override fun getType(): Command.Type {
        return Command.Type.Filters
    }
}

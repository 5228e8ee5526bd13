/*
 * Carries editing-tool settings as a filter chain instead of ffmpeg arguments, which is why
 * buildArgs returns an empty array. The chain keeps only the TimedFilter properties for the
 * computed duration.
 */
package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import filters.Filter2
import filters.TimedFilter
import filters.TimedFilterChain

open class FiltersTask(
    input: String,
    output: String,
    val data: ToolsProcessingData
) : FfmpegCommand(input, output) {

    /**
     * Built on first use, so a subclass's computeDuration is ready by then.
     */
    private val filterChain by lazy { buildChain() }

    override fun buildArgs(): Array<String> = emptyArray()

    private fun buildChain(): Filter2 {
        val duration = computeDuration()
        val properties = data.collectProperties(duration)
        return TimedFilterChain(properties.filterIsInstance<TimedFilter>(), duration)
    }

    @JvmName("filterChain")
    fun getFilterChain() = filterChain

    override val type get() = CommandType.Filters
}

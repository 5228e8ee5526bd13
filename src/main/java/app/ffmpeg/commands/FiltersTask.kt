package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegJob
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import filters.Filter2
import filters.TimedFilterChain

internal open class FiltersTask(
    input: String,
    output: String,
    val data: ToolsProcessingData
) : FfmpegCommand(input, output) {

    /**
     * Built during construction, so inputDurationMs and data must already be usable then.
     */
    private val filterChain = buildChain()

    /**
     * Gives no ffmpeg arguments; the work is carried by getFilterChain().
     */
    override fun buildArgs(): Array<String> = emptyArray()

    private fun buildChain(): Filter2 {
        val duration = inputDurationMs
        val properties = data.collectProperties(duration)
        return TimedFilterChain(properties, duration)
    }

    fun getFilterChain() = filterChain

    override val type get() = FfmpegJob.TYPE.Filters
}

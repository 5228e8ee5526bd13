/*
 * Re-encodes a video to a fixed frame size, by default RotationFilters.defaultSize. It scales up
 * until both sides cover the target, crops the overflow, pads to the same size, and forces yuv420p
 * at 30 fps.
 */
package app.ffmpeg.commands

import app.template.export.RotationFilters
import app.template.export.toLabel
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.core.filter.composer.Size

class ScaleCommand(
    input: String,
    output: String,
    private val size: Size = RotationFilters.defaultSize,
) : FfmpegCommand(input, output) {

    override val type: CommandType = CommandType.Scale

    override fun buildArgs(): Array<String> = buildList {
        // The same size label feeds scale, crop and pad, so those three filters target identical
        // dimensions.
        val size = this@ScaleCommand.size.toLabel()
        val filters = "scale=$size:force_original_aspect_ratio=increase,crop=$size,pad=$size,format=yuv420p,fps=30"

        add("-y")
        // Inputs
        add("-i")
        add(input)
        // Encoding
        addAll(encodeArgs)
        // Filters
        add("-vf")
        add(filters)
        // Outputs
        add(output)
    }.toTypedArray()
}

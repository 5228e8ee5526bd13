/*
 * Builds ffmpeg arguments that turn a still image into a fixed-length 30 fps yuv420p clip, and
 * reports that length from computeDuration.
 */
package app.ffmpeg.commands

import app.template.export.RotationFilters
import app.template.export.toLabel
import app.util.secondsToMillis
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.core.filter.composer.Size

/**
 * Converts a photo into a video of [durationSec] seconds, scaled and cropped to [size].
 */
class PhotoVideoExport(
    input: String,
    output: String,
    private val durationSec: Float,
    private val size: Size = RotationFilters.defaultSize,
) : FfmpegCommand(input, output) {

    override fun buildArgs(): Array<String> {
        val size = this.size.toLabel()
        val args = mutableListOf<String>()
        args.add("-y")
        // -loop 1 repeats the single image frame without end, so -t is what ends the output.
        args.addAll("-loop 1".split(" "))
        args.add("-i")
        args.add(input)
        args.addAll(encodeArgs)
        args.addAll("-t $durationSec".split(" "))
        args.add("-vf")
        // Scaling with increase makes the image at least as large as size on both sides, and crop
        // then cuts off the overflow so the frame is exactly size.
        args.add(
            "scale=$size:force_original_aspect_ratio=increase,crop=$size,pad=$size,format=yuv420p,fps=30"
        )
        args.add(output)
        return args.toTypedArray()
    }

    override val type: CommandType
        get() = CommandType.RenderPhotoAsVideo

    /**
     * The length comes from durationSec, not from probing the input.
     */
    override fun computeDuration(): Long = durationSec.secondsToMillis()
}

/*
 * Builds ffmpeg arguments that hold a clip's last frame for a given time, using only a video
 * filter and no encodeArgs.
 */
package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

/** Freeze-pads the end of [input] by [padSeconds] seconds via tpad=stop_mode=clone. */
open class PadExport(
    input: String,
    output: String,
    private val padSeconds: Float
) : FfmpegCommand(input, output) {

    override fun buildArgs(): Array<String> {
        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-i")
        args.add(input)
        args.add("-vf")
        // The padding is applied through -vf, so only the video stream is filtered.
        args.add("tpad=stop_mode=clone:stop_duration=$padSeconds")
        args.add(output)
        return args.toTypedArray()
    }

    override val type: CommandType
        get() = CommandType.Pad
}

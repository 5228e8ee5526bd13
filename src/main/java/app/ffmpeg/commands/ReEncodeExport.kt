/*
 * Builds a plain ffmpeg re-encode of one file with the shared encodeArgs, a fixed pixel format and
 * a fixed frame rate, and reports the base duration.
 */
package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

/**
 * Re-encodes [input] with the yuv420p pixel format at 30 fps.
 */
open class ReEncodeExport(
    input: String,
    output: String
) : FfmpegCommand(input, output) {

    override fun buildArgs(): Array<String> {
        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-i")
        args.add(input)
        args.addAll(encodeArgs)
        args.add("-vf")
        // format runs before fps, so the frame-rate change works on yuv420p frames.
        args.add("format=yuv420p,fps=30")
        args.add(output)
        return args.toTypedArray()
    }

    override val durationMs: Long
        get() = duration

    override val type: CommandType
        get() = CommandType.ReEncode
}

/*
 * Builds ffmpeg arguments that keep only the span of input from startMs to endMs. Streams are
 * copied rather than re-encoded unless copyStreams is false.
 */
package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

open class CutRange(
    input: String,
    output: String,
    private val startMs: Long,
    private val endMs: Long,
    private val copyStreams: Boolean = true
) : FfmpegCommand(input, output) {

    override fun buildArgs(): Array<String> {
        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-i")
        args.add(input)
        // Because it comes after -i, -ss acts as an output option: ffmpeg reads from the input's
        // start and drops what precedes startMs.
        args.add("-ss")
        args.add(formatTimestamp(startMs))
        args.add("-to")
        args.add(formatTimestamp(endMs))
        if (copyStreams) {
            args.add("-c")
            args.add("copy")
        }
        args.add(output)
        return args.toTypedArray()
    }

    override val type get() = CommandType.CutWithoutReEncode
}

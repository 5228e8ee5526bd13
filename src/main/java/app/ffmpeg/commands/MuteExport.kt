/*
 * Builds ffmpeg arguments that silence a video while keeping its length: the video passes through
 * with unchanged timestamps, and an existing audio stream is kept but set to volume 0.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

class MuteExport(
    input: String,
    output: String
) : FfmpegCommand(input, output) {

    override fun buildArgs(): Array<String> {
        val hasAudio = MediaInfo.hasAudio(input)
        val args = mutableListOf<String>()

        args.add("-y")
        args.add("-i")
        args.add(input)
        args.addAll(encodeArgs)
        args.add("-filter_complex")

        // Without an audio stream, [0:a] does not exist, so only the video chain is built and
        // mapped.
        if (!hasAudio) {
            args.add("[0:v]setpts=PTS[out]")
        } else {
            args.add("[0:v]setpts=PTS[out];[0:a]volume=0[outa]")
        }

        args.add("-map")
        args.add("[out]")

        if (hasAudio) {
            args.add("-map")
            args.add("[outa]")
        }

        args.add("-pix_fmt")
        args.add("yuv420p")
        args.add(output)

        return args.toTypedArray()
    }

    override val durationMs: Long
        get() = duration

    override val type: CommandType
        get() = CommandType.Mute
}

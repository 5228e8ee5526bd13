/*
 * Builds ffmpeg arguments that play a clip backwards, reversing the video and, when present, the
 * audio, with encodeArgs and bestQualityArgs; ReverseSegmentExport changes only the paths and the
 * type.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

open class ReverseExport(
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
        args.addAll(bestQualityArgs)
        args.add("-vf")
        args.add("reverse")
        // areverse needs an audio stream, so a clip without audio drops audio with -an instead.
        if (hasAudio) {
            args.add("-af")
            args.add("areverse")
        } else {
            args.add("-an")
        }
        args.add(output)

        return args.toTypedArray()
    }

    override val type: CommandType
        get() = CommandType.Reverse
}

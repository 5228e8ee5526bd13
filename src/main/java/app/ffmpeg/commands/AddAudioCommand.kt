/*
 * Builds ffmpeg arguments that take the video stream from the first input and the audio stream
 * from a second file. The result is re-encoded at 30 fps in yuv420p. The reported duration is the
 * probed length of the video input.
 */
package app.ffmpeg.commands

import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

open class AddAudioCommand(
    videoPath: String,
    output: String,
    private val audioPath: String,
    private val mute: Boolean = false,
) : FfmpegCommand(videoPath, output) {

    override val type: CommandType = CommandType.AddAudio

    override val durationMs: Long get() = duration

    override fun buildArgs(): Array<String> = buildList {
        add("-y")
        // Inputs
        add("-i")
        add(input)
        add("-i")
        add(audioPath)
        // Audio
        if (mute) {
            // With mute set, a stream-copy codec option is added ahead of the shared encoding
            // arguments.
            add("-c")
            add("copy")
        }
        // Encoding
        addAll(encodeArgs)
        // Streams
        addAll("-map 0:v -map 1:a".split(" "))
        // Filters
        add("-vf")
        add("format=yuv420p,fps=30")
        // Outputs
        add(output)
    }.toTypedArray()
}

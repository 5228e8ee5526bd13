/*
 * Builds the command that overlays the watermark image near the lower right corner of the video,
 * keeping the audio track when it was requested and is present.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command

class WatermarkCommandBuilder(input: String, output: String, private val audio: Boolean = false)
    : DefaultBaseCommandBuilder(input, output) {

    override
    val type: Command.Type
        get() = Command.Type.Watermark

    override
    val cmd: Array<String>
        get() {
            val command = mutableListOf<String>()

            val hasAudio = audio && Media.hasAudio(input)

            command.add("-y")
            command.add("-i")
            command.add(input)
            command.add("-i")
            command.add(FileUtils.getWatermarkRoot())
            command.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            command.addAll(QUALITY_HIGH)
            command.add("-filter_complex")
            // scale2ref sizes the watermark (input 1) from the video (input 0). Its width is one
            // fifth of the video width and its height is 0.332 of that, so a 1080-wide video gets
            // 216 × about 72. It is then placed 10 pixels in from the right and bottom edges.
            command.add("[1:v][0:v]scale2ref=iw/5:iw/5*0.332[wm][vid];[vid][wm]overlay=main_w-overlay_w-10:main_h-overlay_h-10[out]")
            command.add("-map")
            command.add("[out]")
            // The audio is mapped only when it exists, because mapping 0:a on a silent input would
            // fail.
            if (hasAudio) {
                command.add("-map")
                command.add("0:a")
            }
            command.add(output)

            return command.toTypedArray()
        }

    override
    /**
     * Progress uses the full source length, since the whole video is encoded.
     */
    val finishTime: Long
        get() = sourceDuration
}

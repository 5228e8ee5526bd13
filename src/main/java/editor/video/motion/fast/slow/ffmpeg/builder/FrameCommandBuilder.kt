/*
 * Overlays a frame image chosen by orientation across the whole video. The image is the second
 * input. scale2ref resizes it to the video's size and overlay places it centred. The audio stream
 * is kept, silenced or left out, as in the other builders.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Frame

class FrameCommandBuilder(
        input: String,
        output: String,
        private val frame: Frame,
        private val orientation: Int,
        private val mute: Boolean = false
) : DefaultBaseCommandBuilder(input, output) {

    override fun getCmd(): Array<String> {
        val cmd = mutableListOf<String>()
        val hasAudio = Media.hasAudio(input)
        cmd.apply {
            // file input
            add("-y")
            add("-i")
            add(input)
            add("-i")
            // Only orientations 0, 1 and 2 add an image path: landscape, vertical and square
            // sources, in that order.
            when(orientation) {
                0 -> add(FileUtils.dirFrames + frame.src)
                1 -> add(FileUtils.dirFrames + frame.srcVert)
                2 -> add(FileUtils.dirFrames + frame.srcSquare)
            }

            // codec
            addAll(CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT)

            // filter complex
            add("-filter_complex")
            when {
                // scale2ref gives [wm] the exact width and height of [0:v], so the centring
                // expression (W-w)/2:(H-h)/2 works out to 0:0.
                !hasAudio -> add("[1:v][0:v]scale2ref=iw:ih[wm][vid];[vid][wm]overlay=(W-w)/2:(H-h)/2[out]")
                mute -> add("[1:v][0:v]scale2ref=iw:ih[wm][vid];[vid][wm]overlay=(W-w)/2:(H-h)/2[out];[0:a]volume=0[outa]")
                else -> add("[1:v][0:v]scale2ref=iw:ih[wm][vid];[vid][wm]overlay=(W-w)/2:(H-h)/2[out];[0:a]volume=1[outa]")
            }
            add("-map")
            add("[out]")
            // The audio map is added only when the graph defines [outa].
            if (hasAudio) {
                add("-map")
                add("[outa]")
            }

            // output file
            add(output)
        }

        return cmd.toTypedArray()
    }

    override fun getFinishTime(): Long = sourceDuration

    override fun getType() = Command.Type.Frame
}

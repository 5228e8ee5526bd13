/*
 * Builds the command that turns the frames listed in a concat list file into a video. It rotates
 * the frames according to orientation and, unless the resolution is OTHER, scales them to a preset
 * size. The filter forces 30 fps output, while finishTime estimates the length at six frames per
 * second.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.data.entities.Resolution
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command

class StopMotionCommandBuilder(output: String,
                               private val orientation: Int,
                               private val countFrames: Int,
                               private val resolution: Resolution) :
        DefaultBaseCommandBuilder(output = output) {
    /**
     * Used only by finishTime; the video filter sets 30 fps on its own.
     */
    private val fps = 6

    override
    val type: Command.Type
        get() = Command.Type.StopMotion

    override
    val cmd: Array<String>
        get() {
            val command = mutableListOf<String>()
            // if not original set the resolution
            val scale = if (resolution != Resolution.OTHER) {
                // Orientations 1 and 3 turn the frame by 90 degrees, so width and height swap.
                if (orientation == 1 || orientation == 3) ",scale=${resolution.height}:${resolution.width}" else ",scale=${resolution.width}:${resolution.height}"
            } else ""

            // The concat demuxer reads the list file. -vsync vfr passes frames with their own
            // timestamps instead of forcing a constant rate.
            val stop = "-y -f concat -i ${STOPMOTION_PATH}${FileUtils.STOP_LIST_NAME} -vsync vfr"
            command.addAll(stop.split(" "))
            command.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            command.add("-vf")

            // transpose=1 rotates clockwise, two transpose=2 give 180 degrees, and one transpose=2
            // rotates counter-clockwise for 270 degrees. Any other orientation is not rotated.
            when (orientation) {
                // The scale is appended after the transpose, so the swapped width and height apply
                // to the already rotated frame.
                1 -> command.add("fps=30,transpose=1,format=yuv420p$scale")
                2 -> command.add("fps=30,transpose=2,transpose=2,format=yuv420p$scale")
                3 -> command.add("fps=30,transpose=2,format=yuv420p$scale")
                else -> command.add("fps=30,format=yuv420p$scale")
            }

            command.add(output)
            return command.toTypedArray()
        }

    override
    val finishTime: Long
        get() {
            // Example: 12 frames give 12 × 1000 / 6 = 2000. Integer division drops remainders, so
            // 13 frames give 2166.
            return (countFrames * 1000 / fps).toLong()
        }
}

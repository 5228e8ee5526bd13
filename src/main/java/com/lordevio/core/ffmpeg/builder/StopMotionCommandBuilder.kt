/*
 * Turns the frames in the stop-motion storage into one ffmpeg argument array. Reading cmd first
 * writes the concat list through StopMotionCommandListWriter. It then adds the concat input, the
 * shared codec arguments, a filter chain that rotates and scales the video based on the last
 * stored frame, and the output path.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.data.entities.ResolutionRatio
import com.lordevio.core.extensions.ratio
import com.lordevio.core.extensions.transpose
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.storage.Directory

class StopMotionCommandBuilder(output: String) : BaseCommandBuilder(output = output) {


    private val storage = Directory.Stop.storage()
    private val writer = StopMotionCommandListWriter()

    override val type get() = Command.Type.StopMotion

    /**
     * Each read of cmd rewrites the list file, so every frame must be in storage before cmd is
     * read.
     */
    override val cmd: Array<String> get() {

        val last = storage.getLastFile()
        val transpose = last.transpose()
        val ratio = last.ratio()

        val file = writer.writeFramesList(storage)
        val result = mutableListOf<String>()


        // Common args
        result += "-y -f concat -i ${file.path} -vsync vfr".split(" ")

        // Common codecs
        result += CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT

        // Filter args
        result += "-vf"

        var scale = ""
        if (ratio != ResolutionRatio.OTHER) {
            // Transpose 1 and 3 turn the frame 90°, so the target width and height trade places.
            scale = if (transpose == 1 || transpose == 3) ",scale=${ratio.height}:${ratio.width}" else ",scale=${ratio.width}:${ratio.height}"
        }

        // In ffmpeg, transpose=1 turns the video clockwise and transpose=2 turns it
        // counter-clockwise, so two transpose=2 steps give a 180° turn.
        when (transpose) {
            1 -> result += "fps=30,transpose=1,format=yuv420p$scale"
            2 -> result += "fps=30,transpose=2,transpose=2,format=yuv420p$scale"
            3 -> result += "fps=30,transpose=2,format=yuv420p$scale"
            else -> result += "fps=30,format=yuv420p$scale"
        }


        result += output
        return result.toTypedArray()
    }

    /**
     * Expected length in milliseconds: 12 stored files at 6 fps give 12 * 1000 / 6 = 2000.
     */
    override val finishTime: Long get() {
        return storage.size() * 1000L / fps
    }


    private val fps = 6

}

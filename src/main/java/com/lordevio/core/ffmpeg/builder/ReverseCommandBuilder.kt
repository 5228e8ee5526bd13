/*
 * Builds an ffmpeg argument list that plays a whole clip backwards, and reverses the audio too
 * when the clip has it.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command

open class ReverseCommandBuilder(
    input: String,
    output: String
) : BaseCommandBuilder(input, output) {
    override val type: Command.Type
        get() = Command.Type.Reverse

    override val cmd: Array<String>
        get() {
            val processWithAudio = Media.hasAudio(input)
            val args = mutableListOf<String>()
            args.add("-y")
            args.add("-i")
            args.add(input)
            args.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            args.addAll(QUALITY_HIGH)

            args.add("-vf")
            args.add("reverse")
            // Without an audio stream there is nothing for areverse to act on, so -an writes the
            // output with no audio.
            if (processWithAudio) {
                args.add("-af")
                args.add("areverse")
            } else {
                args.add("-an")
            }
            args.add(output)
            return args.toTypedArray()
        }
}

/*
 * Builds an ffmpeg argument list that silences a clip while keeping its video.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command

class MuteCommandBuilder(
    input: String,
    output: String
) : BaseCommandBuilder(input, output) {
    override val cmd: Array<String>
        get() {
            //mute video by setting audio volume to 0
            val processWithAudio = Media.hasAudio(input)
            val args = mutableListOf<String>()
            args.add("-y")
            args.add("-i")
            args.add(input)
            args.addAll(CODEC_LIBX_AND_FAST_AND_STAT)

            args.add("-filter_complex")
            val vol: String
            if (!processWithAudio) {
                vol = "[0:v]setpts=PTS[out]"
            } else {
                vol = "[0:v]setpts=PTS[out];[0:a]volume=0[outa]"
            }
            args.add(vol)
            args.add("-map")
            if (!processWithAudio) {
                args.add("[out]")
            } else {
                args.add("[out]")
                args.add("-map")
                args.add("[outa]")
            }
            args.add("-pix_fmt")
            args.add("yuv420p")
            args.add(output)
            return args.toTypedArray()
        }

    override val finishTime: Long
        get() = sourceDuration

    override val type: Command.Type
        get() = Command.Type.Mute
}

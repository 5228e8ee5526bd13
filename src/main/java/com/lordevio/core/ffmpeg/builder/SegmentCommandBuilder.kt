/*
 * Builds an ffmpeg argument list that cuts a clip into pieces of segmentDuration in the Split
 * directory, named chunk00000.mp4, chunk00001.mp4 and so on, which ReverseBatchCommandBuilder then
 * lists.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.storage.Directory

class SegmentCommandBuilder(
    input: String,
    private val segmentDuration: Int
) : BaseCommandBuilder(input) {
    override val cmd: Array<String>
        get() {
            val crop = mutableListOf<String>()
            crop.add("-y")
            crop.add("-i")
            crop.add(input)
            crop.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            crop.addAll(QUALITY_HIGH)
            crop.addAll(DISABLE_SD_STREAMS)
            // -map 0 keeps every stream of the input, and -sc_threshold 0 turns off scene-change
            // keyframes, so cut points depend only on segment_time.
            val segment = "-map 0 -segment_time $segmentDuration " +
                    "-sc_threshold 0 -f segment ${Directory.Split.path()}/chunk%05d.mp4"
            crop.addAll(segment.split(" "))
            return crop.toTypedArray()
        }

    override val type: Command.Type
        get() = Command.Type.Segment
    override val finishTime: Long
        get() = sourceDuration
}

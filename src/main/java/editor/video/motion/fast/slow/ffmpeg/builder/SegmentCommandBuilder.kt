/*
 * Builds the command that re-encodes the whole input and cuts it into chunks of segmentDuration
 * seconds, named chunk00000.mp4, chunk00001.mp4 and so on, under SPLIT_PATH.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.ffmpeg.entity.Command

class SegmentCommandBuilder(input: String, private val segmentDuration: Int) : DefaultBaseCommandBuilder(input) {

    override
    val cmd: Array<String>
        get() {
            val command = mutableListOf<String>()

            command.add("-y")
            command.add("-i")
            command.add(input)
            command.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            command.addAll(QUALITY_HIGH)
            command.addAll(DISABLE_SD_STREAMS)

            // -map 0 keeps every input stream in each chunk, and -sc_threshold 0 turns off
            // keyframes inserted at scene changes.
            val segment = "-map 0 -segment_time $segmentDuration -sc_threshold 0 " +
                    "-f segment ${SPLIT_PATH}chunk%05d.mp4"

            // Splitting on spaces yields separate arguments, so a space inside SPLIT_PATH would
            // break that path into two.
            command.addAll(segment.split(" "))

            return command.toTypedArray()
        }

    override
    val type: Command.Type
        get() = Command.Type.Segment

    override
    /**
     * Progress is measured against the full source length, because the whole input is encoded.
     */
    val finishTime: Long
        get() = sourceDuration
}

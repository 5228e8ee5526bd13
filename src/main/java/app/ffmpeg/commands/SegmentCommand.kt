/*
 * Cuts one input into chunks of segmentSeconds each using ffmpeg's segment muxer. The chunks are
 * written to the split directory as chunk00000.mp4, chunk00001.mp4 and so on. The file pattern in
 * args serves as the output, so no separate output path is passed.
 */
package app.ffmpeg.commands

import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

class SegmentCommand(
    input: String,
    private val segmentSeconds: Int,
) : FfmpegCommand(input) {

    override val type: CommandType = CommandType.Segment

    final override val durationMs: Long get() = duration

    override fun buildArgs(): Array<String> = buildList {
        add("-y")
        // Inputs
        add("-i")
        add(input)
        // Encoding
        addAll(encodeArgs)
        // Quality
        addAll(bestQualityArgs)
        // Streams
        addAll(stripStreamsArgs)
        addAll(args.split(" "))
    }.toTypedArray()

    private val args: String
        get() {
            val time = segmentSeconds
            val outDir = StorageDir.Split.dirPath
            // -sc_threshold 0 disables scene-change keyframes, so cut points follow the time
            // setting rather than the content.
            return "-map 0 -segment_time $time -sc_threshold 0 -f segment $outDir/chunk%05d.mp4"
        }
}

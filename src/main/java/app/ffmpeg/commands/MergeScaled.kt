/*
 * Joins segments of possibly different frame sizes into one re-encoded output. Each segment is
 * scaled into one shared box, padded to fill it, and trimmed to startMs–endMs with its timestamps
 * restarted. All segments then feed a single concat filter in segment order, with audio following
 * the same path only when every segment has it.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite

class MergeScaled(
    output: String,
    private val sources: SourceComposite
) : FfmpegCommand(output = output) {

    override fun buildArgs(): Array<String> {
        val inputs = mutableListOf<String>()
        val filterBuilder = StringBuilder()
        val trimOutputBuilder = StringBuilder()
        // Audio is trimmed and mapped only when every segment has an audio stream; a null uri
        // throws.
        val isVideo = sources.segments.all { MediaInfo.hasAudio(it.source.path!!) }

        sources.segments.forEach { inputs += listOf("-i", it.source.path!!) }

        val scaleSize = buildScaleSize()

        sources.segments.forEachIndexed { i, s ->
            val start = formatCentiseconds(s.startMs)
            val end = formatCentiseconds(s.endMs)
            if (isVideo) {
                // force_original_aspect_ratio=decrease fits the frame inside the box, and pad
                // centres it. For example, a 1280x960 input in 1920:1080 scales to 1440x1080 with
                // 240 pixels on each side. setsar=1 gives every part the same sample aspect ratio,
                // which concat needs.
                filterBuilder.append("[$i:v]scale=$scaleSize:force_original_aspect_ratio=decrease,pad=$scaleSize:(ow-iw)/2:(oh-ih)/2,setsar=1[ratio${i + 1}];[ratio${i + 1}]trim=$start:$end,setpts=(PTS-STARTPTS)[v${i + 1}];")
                filterBuilder.append("[$i:a]atrim=$start:$end,asetpts=(PTS-STARTPTS)[a${i + 1}];")
            } else {
                filterBuilder.append("[$i:v]scale=$scaleSize:force_original_aspect_ratio=decrease,pad=$scaleSize:(ow-iw)/2:(oh-ih)/2,setsar=1[ratio${i + 1}];[ratio${i + 1}]trim=$start:$end,setpts=(PTS-STARTPTS)[v${i + 1}];")
            }
        }

        val segCount = sources.segments.size
        if (isVideo) {
            for (i in 0 until segCount) trimOutputBuilder.append("[v${i + 1}][a${i + 1}]")
            trimOutputBuilder.append("concat=n=$segCount:v=1:a=1[outv][outa]")
        } else {
            for (i in 0 until segCount) trimOutputBuilder.append("[v${i + 1}]")
            trimOutputBuilder.append("concat=n=$segCount:v=1:a=0[out]")
        }

        filterBuilder.append(trimOutputBuilder)

        val args = mutableListOf<String>()
        args.add("-y")
        args.addAll(inputs)
        args.addAll(encodeArgs)
        // -vsync vfr passes frames with their own timestamps instead of duplicating them to reach
        // a constant rate.
        args.addAll("-vsync vfr".split(" "))
        args.add("-filter_complex")
        args.add(filterBuilder.toString())

        if (isVideo) {
            args.add("-map")
            args.add("[outv]")
            args.add("-map")
            args.add("[outa]")
        } else {
            args.add("-map")
            args.add("[out]")
        }

        args.add(output)

        return args.toTypedArray()
    }

    // Largest frame size over all segments (rotation applied), rounded up to even values
    private fun buildScaleSize(): String {
        var maxWidth = 0
        var maxHeight = 0
        sources.segments.forEach {
            // Sizes and rotation are read from each segment's uri, while the inputs use its path.
            val path = it.source.uri
            val (width, height) = MediaInfo.getSize(App.appContext, path)
            val rotation = MediaInfo.getRotation(App.appContext, path)
            // A 90 or 270 degree rotation swaps the dimensions, so a 1080x1920 stream rotated 90
            // counts as 1920x1080.
            val rawWidth = if (rotation != 0 && rotation % 180 == 90) height else width
            val rawHeight = if (rotation != 0 && rotation % 180 == 90) width else height
            if (rawWidth > maxWidth) maxWidth = rawWidth
            if (rawHeight > maxHeight) maxHeight = rawHeight
        }
        // Rounds up to even sizes, as libx264 with 4:2:0 chroma needs them. For example, 1081
        // becomes 1082.
        if (maxWidth % 2 != 0) maxWidth++
        if (maxHeight % 2 != 0) maxHeight++
        return if (maxWidth != 0 && maxHeight != 0) {
            "$maxWidth:$maxHeight"
        } else {
            "1920:1080" // default
        }
    }

    override val durationMs: Long
        get() = sources.getTotalDuration()

    override val type get() = CommandType.Merge
}

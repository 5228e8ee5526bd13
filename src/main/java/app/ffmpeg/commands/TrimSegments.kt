/*
 * Cuts a span out of each segment's source and joins the spans in segment order into one
 * re-encoded output, without scaling. Each segment gets its own -i, so input index i and filter
 * labels v(i+1) and a(i+1) belong to segment i. Audio goes through the same trim and concat only
 * when every segment has an audio stream.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.edit.player.SourceComposite

class TrimSegments(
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

        sources.segments.forEachIndexed { i, s ->
            val start = formatCentiseconds(s.startMs)
            val end = formatCentiseconds(s.endMs)
            if (isVideo) {
                // For example, startMs 1500 and endMs 4000 pass seconds 1 with centiseconds 50 and
                // seconds 4 with centiseconds 0 to trim. setpts restarts each part at zero so
                // concat places the parts back to back.
                filterBuilder.append("[$i:v]trim=$start:$end,setpts=(PTS-STARTPTS)[v${i + 1}];")
                filterBuilder.append("[$i:a]atrim=$start:$end,asetpts=(PTS-STARTPTS)[a${i + 1}];")
            } else {
                filterBuilder.append("[$i:v]trim=$start:$end,setpts=(PTS-STARTPTS)[v${i + 1}];")
            }
        }

        val segCount = sources.segments.size
        if (isVideo) {
            // concat expects its inputs grouped per segment, video before audio, and n must equal
            // the segment count.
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
        // A filter graph output cannot be stream-copied, so video is encoded with libx264.
        args.addAll(encodeArgs)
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

    override val durationMs: Long
        get() = sources.getTotalDuration()

    override val type get() = CommandType.Cut
}

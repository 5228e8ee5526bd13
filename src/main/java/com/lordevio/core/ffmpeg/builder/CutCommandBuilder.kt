/*
 * Builds an ffmpeg argument list that cuts a time range out of each segment of a SourceComposite
 * and joins the pieces in segment order. Every segment is passed as its own input, even when
 * several point at the same file, so a segment's input index equals its position in the list.
 * Audio is kept only when every source has an audio stream; a single silent source makes the whole
 * result video-only. The trim chains and the final concat chain form one filter graph, and the
 * -map arguments select its output labels.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.edit.player.SourceComposite

// Input is left at its default; the sources are passed as separate inputs
class CutCommandBuilder(
    output: String,
    private val sources: SourceComposite
) : BaseCommandBuilder(output = output) {

    override val finishTime: Long get() {
        return sources.duration()
    }

    override val cmd: Array<String> get() {
        val hasAudio = sources.segments
            .all { Media.hasAudio(it.source.path!!) }

        val splits = ArrayList<String>()
        for (segment in sources.segments) {
            splits.add("-i")
            splits.add(segment.source.path!!)
        }

        var position = 0
        val trims = StringBuilder()
        for (segment in sources.segments) {
            if (hasAudio) {
                // Each chain trims input N to its segment's start and end in seconds and resets
                // timestamps to zero so the pieces line up back to back; labels count from 1, so
                // input 0 becomes v1 and a1.
                trims.append("[$position:v]trim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},setpts=(PTS-STARTPTS)[v${position + 1}];")
                trims.append("[$position:a]atrim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},asetpts=(PTS-STARTPTS)[a${position + 1}];")
            } else {
                trims.append("[$position:v]trim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},setpts=(PTS-STARTPTS)[v${position + 1}];")
            }
            position++
        }

        // Labels are listed in segment order, video before audio; with two segments and audio this
        // gives [v1][a1][v2][a2]concat=n=2:v=1:a=1[outv][outa].
        val concat = StringBuilder().apply {
            val segmentSize = sources.segments.size
            if (hasAudio) {
                repeat(segmentSize) {
                    append("[v${it + 1}][a${it + 1}]")
                }
                append("concat=n=$segmentSize:v=1:a=1[outv][outa]")
            } else {
                repeat(segmentSize) {
                    append("[v${it + 1}]")
                }
                append("concat=n=$segmentSize:v=1:a=0[out]")
            }
        }

        val cmd = ArrayList<String>().apply {
            add("-y")
            addAll(splits)
            addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            add("-filter_complex")
            // Every trim chain ends with a semicolon, so appending the concat chain directly
            // yields one graph.
            add(trims.append(concat).toString())
            if (hasAudio) {
                add("-map")
                add("[outv]")
                add("-map")
                add("[outa]")
            } else {
                add("-map")
                add("[out]")
            }
            add(output)
        }
        return cmd.toTypedArray()
    }

    override val type: Command.Type get() {
        return Command.Type.Cut
    }
}

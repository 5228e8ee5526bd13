/*
 * Builds an ffmpeg argument list that joins the trimmed segments of a SourceComposite into one
 * video with a shared frame size. It first measures every source to find the largest displayed
 * width and height and rounds both up to even numbers. It then scales each segment to fit inside
 * that box, pads it so it sits centred, trims it and concatenates the results in segment order. As
 * in the cut builder, each segment is its own input, and audio is kept only when every source has
 * it.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite

// Input is left at its default; the sources are passed as separate inputs
class MergeCommandBuilder(
    output: String,
    private val sources: SourceComposite
) : BaseCommandBuilder(output = output) {

    override fun getFinishTime(): Long {
        return sources.duration()
    }

    override fun getCmd(): Array<String> {
        val hasAudio = sources.segments.all { Media.hasAudio(it.source.path!!) }
        val splits = ArrayList<String>()
        for (segment in sources.segments) {
            splits.add("-i")
            splits.add(segment.source.path!!)
        }

        // The container size is computed once and shared by every segment's scale and pad, so all
        // pieces reach concat with identical dimensions.
        val ratio = calculateContainerScale()
        val trims = StringBuilder()
        var position = 0
        for (segment in sources.segments) {
            if (hasAudio) {
                // force_original_aspect_ratio=decrease keeps each frame inside the container
                // without distortion, and pad centres it. In a 1280:720 container a 640x480 source
                // becomes 960x720, with 160 pixels added on each side. setsar=1 gives every piece
                // square pixels so concat sees matching inputs.
                trims.append("[$position:v]scale=$ratio:force_original_aspect_ratio=decrease,pad=$ratio:(ow-iw)/2:(oh-ih)/2,setsar=1[ratio${position + 1}];")
                // Scaling comes before trimming, so the intermediate ratioN label feeds the trim
                // that produces vN.
                trims.append("[ratio${position + 1}]trim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},setpts=(PTS-STARTPTS)[v${position + 1}];")
                trims.append("[$position:a]atrim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},asetpts=(PTS-STARTPTS)[a${position + 1}];")
            } else {
                trims.append("[$position:v]scale=$ratio:force_original_aspect_ratio=decrease,pad=$ratio:(ow-iw)/2:(oh-ih)/2,setsar=1[ratio${position + 1}];")
                trims.append("[ratio${position + 1}]trim=${segment.startMs.toDurationSeconds()}:${segment.endMs.toDurationSeconds()},setpts=(PTS-STARTPTS)[v${position + 1}];")
            }
            position++
        }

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

    override fun getType(): Command.Type {
        return Command.Type.Merge
    }

    /**
     * Returns the container as a W:H string used by both the scale and pad filters.
     */
    private fun calculateContainerScale(): String {
        var maxWidth = 0
        var maxHeight = 0

        for (segment in sources.segments) {
            val sourceSize = Media.size(App.context(), segment.source.uri)
            val rotation = Media.rotation(App.context(), segment.source.uri)
            var width = sourceSize.x
            var height = sourceSize.y
            // Swapped unless the video is rotated by 90 or 270 degrees
            if (rotation == 0 || rotation % 180 != 90) {
                width = height.also { height = width }
            }
            // After the swap, height holds the displayed width. A 1280x720 source at rotation 0
            // offers 1280 to maxWidth and 720 to maxHeight, while the same source at rotation 90
            // offers 720 and 1280.
            if (height > maxWidth) maxWidth = height
            if (width > maxHeight) maxHeight = width
        }

        // Odd sides are raised by one, so 721 becomes 722, keeping both container sides even as
        // encoders of chroma-subsampled video commonly require.
        val haveScale = maxWidth.rem(2) == 0
        if (!haveScale) {
            maxWidth++
        }
        val haveScaleHeight = maxHeight.rem(2) == 0
        if (!haveScaleHeight) {
            maxHeight++
        }

        // Zero is even and survives the rounding unchanged, so when no size was measured the
        // container falls back to 1920:1080.
        return if (maxWidth == 0 || maxHeight == 0) {
            "1920:1080"
        } else {
            "$maxWidth:$maxHeight"
        }
    }
}

/*
 * Builds the ffmpeg arguments for a video collage: a solid colour canvas, then each clip trimmed
 * or looped, scaled and cropped to its bound and overlaid in turn, with an optional frame image
 * centred on top. Reading cmd writes framePath before getFilter reads it, so the frame input and
 * its overlay go together. Clips are inputs 0 to n-1 in data.videos() order, and the frame, when
 * present, is input n.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.storage.Directory
import com.lordevio.core.utils.Dev
import com.lordevio.core.utils.ResolutionUtils
import com.lordevio.ui.collage.CollageUtils
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import kotlin.math.abs

class CollageCommandBuilder(
    output: String,
    val data: CollageProcessingData
) : BaseCommandBuilder(output = output) {
    /**
     * Null until cmd has produced a frame; getFilter decides on the frame overlay from this value.
     */
    private var framePath: String? = null

    fun generateFrame(path: String): String? = CollageUtils.generateFrame(data, path)

    override val finishTime: Long
        get() = data.duration()

    override val cmd: Array<String>
        get() {
            if (data.needFrame()) {
                framePath = generateFrame(Directory.Collage.imageFile().path)
            }
            Dev.e("framePath: $framePath")
            val videos = data.videos()
            // Probes every input for an audio stream; the result is not used further
            var allHaveAudio = true
            for (item in videos) {
                allHaveAudio = allHaveAudio && Media.hasAudio(item.path())
            }
            val inputs = ArrayList<String>()
            for (item in videos) {
                inputs.add("-i")
                inputs.add(item.path())
            }
            if (data.needFrame() && framePath != null) {
                inputs.add("-i")
                inputs.add(framePath ?: throw NullPointerException())
            }

            return ArrayList<String>().apply {
                add("-y")
                addAll(inputs)
                addAll(CODEC_LIBX_AND_FAST_AND_STAT)
                add("-filter_complex")
                add(getFilter())
                add("-map")
                add("[out]")
                add(output)
            }.toTypedArray()
        }

    private fun getFilter(): String {
        val videos = data.videos()
        val color = data.color
        return buildString {
            // The canvas is a colour source trimmed from zero to data.duration(), with the
            // millisecond values written as seconds with three decimals.
            append("color=s=${data.width}x${data.height}:c=${color}[baseColor];[baseColor]trim=${toDurationAccurateSeconds(0L)}:${toDurationAccurateSeconds(data.duration())},setpts=(PTS-STARTPTS)[base];")
            for ((index, item) in videos.withIndex()) {
                val resW = ResolutionUtils.fixResolution(item.bound.width())
                val resH = ResolutionUtils.fixResolution(item.bound.height())
                val resWithScaleW = ResolutionUtils.fixResolution(item.bound.width() * item.scale)
                val resWithScaleH = ResolutionUtils.fixResolution(item.bound.height() * item.scale)
                append(getRepeating(index, item))
                append("setpts=PTS-STARTPTS,")
                // If the bound is wider than the clip (resW/resH > iw/ih), width is fixed to
                // resWithScaleW and -2 picks an even height that keeps the aspect; otherwise
                // height is fixed and width follows. The crop then keeps iw/scale by resH, or resW
                // by ih/scale, centred and shifted by the offsets.
                append("scale='if(gt($resW/$resH,iw/ih),$resWithScaleW,-2)':'if(gt($resW/$resH,iw/ih),-2,$resWithScaleH)',")
                append("crop='if(gt($resW/$resH,iw/ih),iw/${item.scale},$resW)':'if(gt($resW/$resH,iw/ih),$resH,ih/${item.scale})':(iw-out_w)/2${minusValue(item.offsetX)}:(ih-out_h)/2${minusValue(item.offsetY)}[container$index];")
            }
            // With repeat, clips are already looped to the full length, so a clip that ends stops
            // being drawn; without it, the clip's last frame stays on the canvas.
            val endCommand = if (data.repeat) "overlay=eof_action=pass:repeatlast=0" else "overlay=eof_action=repeat:repeatlast=1"
            videos.forEachIndexed { index, item ->
                val x = item.bound.left.toInt()
                val y = item.bound.top.toInt()
                // Overlays are chained: with three clips, base plus container0 gives merge0,
                // merge0 plus container1 gives merge1, and merge1 plus container2 gives outFilter;
                // a single clip goes straight from base to outFilter.
                when {
                    videos.size < 2 -> append("[base][container$index]${endCommand}:x=$x:y=$y[outFilter];")
                    index == 0 -> append("[base][container$index]${endCommand}:x=$x:y=$y[merge$index];")
                    index == videos.size - 1 -> append("[merge${index - 1}][container$index]${endCommand}:x=$x:y=$y[outFilter];")
                    else -> append("[merge${index - 1}][container$index]${endCommand}:x=$x:y=$y[merge$index];")
                }
            }
            if (data.needFrame() && framePath != null)
                append("[outFilter][${videos.size}:v]overlay=(W-w)/2:(H-h)/2[out]")
            else append("[outFilter]setpts=PTS-STARTPTS[out]")
        }
    }

    /**
     * A positive offset is subtracted from the centred crop position and a negative one is added,
     * e.g. 30 gives "-30", -20 gives "+20", and 0 adds nothing.
     */
    private fun minusValue(value: Int): String = when {
        value > 0 -> "-${abs(value)}"
        value < 0 -> "+${abs(value)}"
        else -> ""
    }

    /**
     * Returns a clip's chain up to an open [preContainerN] label, which getFilter continues with
     * setpts, scale and crop. Example with repeat: a collage of 10000 and a clip of 3000 give
     * three split copies plus a 1000 trim in repeat3, so concat joins four parts; at 9000 the
     * remainder is 0, forceStopSplit drops that part and concat joins three.
     */
    private fun getRepeating(pos: Int, item: CollageItem): String {
        val builder = StringBuilder()

        val itemDuration = item.duration()
        if (data.repeat && itemDuration < data.duration()) {
            var forceStopSplit = 0

            var repeatingTimes = data.duration() / itemDuration

            val lastTrimTime = data.duration() % itemDuration

            builder.append("[$pos:v]split=$repeatingTimes")
            for (longPart in 0L until repeatingTimes) {
                if (longPart == repeatingTimes.toLong() - 1)
                    builder.append("[$pos${"repeat"}$longPart];")
                else
                    builder.append("[$pos${"repeat"}$longPart]")
            }

            if (lastTrimTime > 0) {
                builder.append("[$pos:v]trim=${toDurationAccurateSeconds(0L)}:${toDurationAccurateSeconds(lastTrimTime)},setpts=(PTS-STARTPTS)[$pos${"repeat"}$repeatingTimes];")
            } else {
                forceStopSplit = 1
            }

            for (longPart in 0L until repeatingTimes - forceStopSplit + 1) {
                builder.append("[$pos${"repeat"}$longPart]")
            }
            builder.append("concat=n=${repeatingTimes - forceStopSplit + 1}:v=1:a=0[preContainer$pos];[preContainer$pos]")
            return builder.toString()
        } else builder.append("[$pos:v]trim=${toDurationAccurateSeconds(0L)}:${toDurationAccurateSeconds(itemDuration)},setpts=PTS-STARTPTS")

        builder.append("[preContainer$pos];[preContainer$pos]")
        return builder.toString()
    }

    override val type: Command.Type
        get() = Command.Type.Collage
}

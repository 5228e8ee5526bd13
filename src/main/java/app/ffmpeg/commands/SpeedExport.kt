/*
 * Builds an ffmpeg graph that plays chosen intervals of a video at other speeds. buildFilterGraph
 * sorts the intervals and fills the gaps through fillGaps. It trims each segment from input 0,
 * rescales the video timestamps and, if audio exists, changes the audio tempo, then concatenates
 * all segments into [v] and optionally [a]. buildArgs maps those labels using the same hasAudio
 * check, and durationMs predicts the output length from the intervals.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.edit.player.property.SpeedProperty

class SpeedExport(
    input: String,
    output: String,
    private val intervals: List<SpeedProperty>,
    private val quality: Quality?
) : FfmpegCommand(input, output) {

    private fun buildFilterGraph(withAudio: Boolean): String {
        val sorted = fillGaps(intervals.sortedWith { a, b -> if (a.start > b.start) 1 else -1 })

        var videoChains = ""
        var audioChains = ""
        var inputIndex = 0

        // inputIndex only numbers the segment labels; every chain reads input 0.
        sorted.forEach {
            inputIndex++
            val trimStart = formatCentiseconds((duration * it.start).toLong())
            val trimEnd = formatCentiseconds((duration * it.end).toLong())

            if (withAudio) {
                // Above 1x the audio is resampled to 44100 and relabelled at 66150, a 1.5x
                // speed-up, so the tempo filter only gets rate × 2/3. For rate 2 this is 1.333,
                // and 1.5 × 1.333 = 2.
                val tempoFilter = if (it.playbackRate > 1f) {
                    val sampleRate = 66150
                    val correctedRate = it.playbackRate * 2 / 3
                    ",aresample=44100,asetrate=$sampleRate${buildTempoFilter(correctedRate.toDouble())}"
                } else {
                    buildTempoFilter(it.playbackRate.toDouble())
                }
                audioChains += "[0:a]atrim=$trimStart:$trimEnd,asetpts=PTS-STARTPTS$tempoFilter[a$inputIndex];"
            }
            // Timestamps are scaled by the inverse rate: rate 2 gives 0.50, halving the segment,
            // and rate 0.5 gives 2.00.
            val videoSpeed = (1 / it.playbackRate).toDouble().formatTwoDecimals()
            videoChains += "[0:v]trim=$trimStart:$trimEnd,setpts=(PTS-STARTPTS)*$videoSpeed[v$inputIndex];"
        }

        var concatFilter = ""
        if (withAudio) {
            // Labels run from 1 to size, matching the increments of inputIndex above.
            for (i in 1..sorted.size) {
                concatFilter += "[v$i][a$i]"
            }
            concatFilter += "concat=n=${sorted.size}:v=1:a=1[v][a]"
        } else {
            for (i in 1..sorted.size) {
                concatFilter += "[v$i]"
            }
            concatFilter += "concat=n=${sorted.size}:v=1:a=0[v]"
        }

        return videoChains + audioChains + concatFilter
    }

    override fun buildArgs(): Array<String> {
        val hasAudio = MediaInfo.hasAudio(input)
        val filters = buildFilterGraph(hasAudio)

        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-i")
        args.add(input)
        args.addAll(encodeArgs)
        args.addAll(getQualityArgs(quality))
        args.add("-filter_complex")
        args.addAll(filters.split(" "))
        if (hasAudio) {
            args.add("-map")
            args.add("[v]")
            args.add("-map")
            args.add("[a]")
        } else {
            args.add("-map")
            args.add("[v]")
        }
        args.add(output)

        return args.toTypedArray()
    }

    override val durationMs: Long
        get() {
            // Only the change per interval is summed: with duration 10000 and an interval at
            // 0.2–0.6 at rate 2, 4000 ms becomes 2000, so the result is 8000.
            var offset = 0L
            intervals.forEach {
                val start = (duration * it.start).toLong()
                val end = (duration * it.end).toLong()
                val intervalDuration = end - start
                val newDuration = (intervalDuration * (1 / it.playbackRate)).toLong()
                offset += newDuration - intervalDuration
            }
            return duration + offset
        }

    override val type: CommandType
        get() = CommandType.Speeds

    /**
     * Expects intervals sorted by start, with no overlaps and at least one element, since last()
     * throws on an empty list. Gaps before an interval and after the last one become copies of a
     * neighbour with new bounds and speed set to 1f.
     */
    fun fillGaps(sortedIntervals: List<SpeedProperty>): List<SpeedProperty> {
        val newList = mutableListOf<SpeedProperty>()
        var last = 0f

        sortedIntervals.forEach {
            if (it.start != last) {
                // create default interval
                val interval = it.copy().apply {
                    end = start
                    start = last
                    speed = 1f
                }
                newList.add(interval)
                newList.add(it)
            } else {
                newList.add(it)
            }
            last = it.end
        }
        val lastInterval = newList.last()
        if (lastInterval.end != 1f) {
            newList.add(
                lastInterval.copy().apply {
                    end = 1f
                    start = lastInterval.end
                    speed = 1f
                }
            )
        }
        return newList
    }
}

/*
 * Builds an ffmpeg argument list that plays chosen parts of a clip at different speeds. The
 * intervals are sorted, and the gaps between them and the tail up to the end are filled with
 * intervals of value 1. Each piece is then trimmed from the source, retimed and joined back with
 * concat. Interval start and end are fractions of sourceDuration, and finishTime estimates the
 * output length from the same intervals.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.edit.player.property.SpeedProperty

class MultiSpeedCommandBuilder(
    input: String,
    output: String,
    private val intervals: List<SpeedProperty>,
    val quality: Quality?
) : BaseCommandBuilder(input, output) {
    override val type: Command.Type
        get() = Command.Type.Speeds

    override val cmd: Array<String>
        get() {
            // Probed once per cmd read; the result decides both whether audio pieces enter the
            // filter graph and whether [a] is mapped, so the two always agree.
            val processWithAudio = Media.hasAudio(input)
            val controller = getSpeedFilter(processWithAudio)
            val args = mutableListOf<String>()

            args.add("-y")
            args.add("-i")
            args.add(input)
            args.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            args.addAll(getQuality(quality))
            args.add("-filter_complex")
            args.addAll(controller.split(" "))

            // These labels are the outputs of the concat filter built at the end of
            // getSpeedFilter.
            if (processWithAudio) {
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

    private fun getSpeedFilter(processWithAudio: Boolean): String {
        val sortedIntervals = intervals.sortedWith(Comparator { a, b -> if (a.start > b.start) 1 else -1 })
        val completedIntervals = getCompletedIntervals(sortedIntervals)

        var videoSlow = ""
        var audioSlow = ""
        completedIntervals.forEachIndexed { index, speed ->
            val trimStart = (speed.start * sourceDuration).toLong()
            val trimEnd = (speed.end * sourceDuration).toLong()
            val sStart = trimStart.toDurationSeconds()
            val sEnd = trimEnd.toDurationSeconds()

            if (processWithAudio) {
                val hasSpeedUp = speed.speed() > 1
                // Resampling to 44100 and then declaring 66150 plays the audio 1.5 times faster,
                // so the tempo filter only gets the remaining factor: speed 3 gives 3 * 2 / 3 = 2,
                // and 1.5 * 2 = 3.
                val asetrate = if (hasSpeedUp) ",aresample=44100,asetrate=66150" else ""
                val audioSpeed = if (hasSpeedUp) speed.speed() * 2 / 3 else speed.speed()
                audioSlow += "[0:a]atrim=$sStart:$sEnd,asetpts=PTS-STARTPTS$asetrate${getTempoFilter(audioSpeed)}[a${index + 1}];"
            }
            // Multiplying timestamps by 1/speed shortens or stretches the piece: speed 2 gives PTS
            // * 0.5, which is half the length.
            val videoSpeed = (1f / speed.speed()).toSpeed()
            videoSlow += "[0:v]trim=$sStart:$sEnd,setpts=(PTS-STARTPTS)*$videoSpeed[v${index + 1}];"
        }

        val count = completedIntervals.size
        val concatFilter = if (processWithAudio) {
            var fist = ""
            // concat needs its inputs grouped per segment, video then audio, in timeline order,
            // with n equal to the number of pieces.
            for (i in 1..count) fist += "[v${i}][a${i}]"
            fist + "concat=n=$count:v=1:a=1[v][a]"
        } else {
            var fist = ""
            for (i in 1..count) fist += "[v${i}]"
            fist + "concat=n=$count:v=1:a=0[v]"
        }

        return "$videoSlow$audioSlow$concatFilter"
    }

    /**
     * intervals may be gapped
     *
     * we need to create new intervals with value = 1 in gaps and up to the end if they exist
     */
    fun getCompletedIntervals(sortedIntervals: List<SpeedProperty>): List<SpeedProperty> {
        val completedIntervals = mutableListOf<SpeedProperty>()
        var last = 0f
        sortedIntervals.forEach { speed ->
            if (speed.start == last) {
                completedIntervals.add(speed)
            } else {
                val new = speed.copy()
                new.apply {
                    // end must take the copy's start before start is overwritten with last, so the
                    // filler spans from the previous end to this interval's start. For example,
                    // [0.2,0.5] alone yields [0,0.2] at 1, then itself, then [0.5,1] at 1.
                    end = start
                    start = last
                    value = 1f
                }
                completedIntervals.add(new)
                completedIntervals.add(speed)
            }
            last = speed.end
        }
        // last() throws NoSuchElementException when no interval was given.
        val lastInterval = completedIntervals.last()
        if (lastInterval.end != 1f) {
            val new = lastInterval.copy()
            new.apply {
                end = 1f
                start = lastInterval.end
                value = 1f
            }
            completedIntervals.add(new)
        }
        return completedIntervals
    }

    override val finishTime: Long
        get() {
            // Only the listed intervals change length: a 0..0.5 interval at speed 2 on a duration
            // of 10000 shrinks 5000 to 2500, so 2500 is subtracted; gaps keep their length.
            var time = sourceDuration
            intervals.forEach {
                val duration0 = (it.start * sourceDuration).toLong()
                val duration1 = (it.end * sourceDuration).toLong()
                val sectionDuration = duration1 - duration0
                val speed = 1 / it.speed()
                val finalDuration = (sectionDuration * speed).toLong()
                val delta = finalDuration - sectionDuration
                time += delta
            }
            return time
        }
}

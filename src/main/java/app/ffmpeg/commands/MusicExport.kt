/*
 * Builds an ffmpeg argument list that replaces stretches of a video's audio with music tracks.
 * buildArgs sorts the tracks by start and removes overlaps. buildAudioFilter then fills the gaps
 * so the segments cover the whole 0..1 timeline. Each segment trims the video and either the
 * original audio or its track's input, and all pairs are concatenated into [v] and [a]. Input
 * order matters: input 0 is the video, a silent lavfi source follows when the video has no audio,
 * then inputArgs adds one input per track, and buildAudioFilter counts inputIndex in that same
 * order.
 */
package app.ffmpeg.commands

import android.net.Uri
import app.util.MediaInfo
import app.util.escape
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.edit.player.property.TrackProperty

class MusicExport(
    input: String,
    output: String,
    private val tracks: List<TrackProperty>
) : FfmpegCommand(input, output) {

    /**
     * Keeps the list in start order without overlap. A track starting at or after the previous end
     * is kept, one that ends later is clipped to start at that end, and one lying inside the
     * previous track is dropped. Example: 0.1–0.4, 0.3–0.6 and 0.35–0.5 become 0.1–0.4 and
     * 0.4–0.6.
     */
    private fun List<TrackProperty>.removeOverlaps(): List<TrackProperty> {
        var last = 0f
        val newList = mutableListOf<TrackProperty>()
        forEach {
            when {
                it.start >= last -> {
                    newList.add(it)
                    last = it.end
                }
                it.end > last -> {
                    val newElement = it.copy().apply { start = last }
                    newList.add(newElement)
                    last = newElement.end
                }
            }
        }
        return newList
    }

    private fun buildAudioFilter(hasAudio: Boolean, sorted: List<TrackProperty>): String {
        val tracks = sorted.fillGaps()

        // When the video lacks audio, input 1 is the anullsrc source, so track inputs start one
        // later. inputIndex is incremented before use, so the first track reads input 1, or input
        // 2 without audio.
        val startIndex = if (!hasAudio) 1 else 0
        var inputIndex = startIndex
        var filterVideoGraph = ""
        var filterAudioGraph = ""

        var concatFilter = ""

        tracks.forEachIndexed { index, it ->
            val paddingDuration = (duration * it.fadeIn * it.fadeOut).toLong()
            // start and end are fractions of duration: with duration 10000 and a track at 0.2–0.5,
            // fadeStart is 2000, fadeEnd is 5000 and fadeDuration is 3000.
            val fadeStart = (duration * it.start).toLong()
            val fadeEnd = (duration * it.end).toLong()
            val fadeDuration = fadeEnd - fadeStart
            val trimStart = formatCentiseconds(fadeStart)
            val trimEnd = formatCentiseconds(fadeEnd)

            val fadeIn =
                if (it.speed > 0) ",afade=t=in:ss=0:d=${formatCentiseconds((fadeDuration * it.speed).toLong())}"
                else ""
            val fadeOut =
                if (it.pitch < 1f) ",afade=t=out:ss=${formatCentiseconds(((1 - it.pitch) * fadeDuration).toLong())}:d=${
                    formatCentiseconds(
                        (fadeDuration * it.pitch).toLong()
                    )
                }"
                else ""
            val coverStart = formatCentiseconds(paddingDuration)
            // The track clip starts at paddingDuration and lasts as long as the segment, so with
            // the numbers above it is 3000 ms long and lines up with the video trim.
            val coverEnd = formatCentiseconds(fadeEnd + paddingDuration - fadeStart)

            // Filler segments take the original audio, or the silent source when there is none,
            // trimmed to the same range as the video.
            filterAudioGraph += if (it.uri == Uri.EMPTY) {
                if (hasAudio) {
                    "[0:a]atrim=$trimStart:$trimEnd,asetpts=PTS-STARTPTS[a${index + 1}];"
                } else {
                    "[1:a]atrim=$trimStart:$trimEnd,asetpts=PTS-STARTPTS[a${index + 1}];"
                }
            } else {
                inputIndex++
                "[$inputIndex:a]atrim=$coverStart:$coverEnd,asetpts=PTS-STARTPTS${fadeIn}${fadeOut},volume=${it.volume}[a${index + 1}];"
            }
            filterVideoGraph += "[0:v]trim=$trimStart:$trimEnd,setpts=PTS-STARTPTS[v${index + 1}];"
        }

        var concat = ""
        // Interleaves [vN][aN] for each segment, the pair order that concat needs for v=1:a=1.
        tracks.forEachIndexed { index, _ ->
            concat += "[v${index + 1}][a${index + 1}]"
        }
        concatFilter += concat

        concatFilter += "concat=n=${tracks.size}:v=1:a=1[v][a]"

        return filterVideoGraph + filterAudioGraph + concatFilter
    }

    private fun inputArgs(sorted: List<TrackProperty>): MutableList<String> {
        val args = mutableListOf<String>()
        sorted.forEach {
            it.uri?.path?.let { path ->
                val escapedPath = escape(path)
                args.add("-i")
                args.add(escapedPath)
            }
        }
        return args
    }

    private fun List<TrackProperty>.fillGaps(): List<TrackProperty> {
        var last = 0f

        val newList = mutableListOf<TrackProperty>()
        forEach {
            if (it.start != last) {
                // create default interval
                val track = it.copy().apply {
                    uri = Uri.EMPTY
                    end = start
                    start = last
                }
                newList.add(track)
                newList.add(it)
            } else {
                newList.add(it)
            }
            last = it.end
        }
        // Needs a non-empty list, since last() throws otherwise; the trailing filler extends
        // coverage to 1f. Example: one track at 0.2–0.5 becomes filler 0–0.2, the track, then
        // filler 0.5–1.
        val lastTrack = newList.last()
        if (lastTrack.end != 1f) {
            newList.add(
                lastTrack.copy().apply {
                    uri = Uri.EMPTY
                    end = 1f
                    start = lastTrack.end
                }
            )
        }
        return newList
    }

    override fun buildArgs(): Array<String> {
        // Start order is needed by removeOverlaps and fillGaps, which both walk the list and
        // compare each track with the previous end.
        val sorted = tracks
            .sortedWith { a, b -> if (a.start > b.start) 1 else -1 }
            .removeOverlaps()

        val hasAudio = MediaInfo.hasAudio(input)

        val args = mutableListOf<String>()
        args.add("-y")
        args.add("-i")
        input.let { args.add(escape(it)) }
        if (!hasAudio) {
            args.add("-f")
            args.add("lavfi")
            args.add("-i")
            args.add("anullsrc")
        }
        // Adds one -i per track with a URI path, in the same sorted order that buildAudioFilter
        // uses to number its inputs.
        args.addAll(inputArgs(sorted))
        args.addAll(encodeArgs)
        args.addAll("-acodec aac -strict experimental -b:a 192k -ar 44100 -async 1".split(" "))
        args.add("-filter_complex")
        args.addAll(buildAudioFilter(hasAudio, sorted).split(" "))
        args.add("-map")
        args.add("[v]")
        args.add("-map")
        args.add("[a]")
        args.add(output)

        return args.toTypedArray()
    }

    override val durationMs: Long
        get() = duration

    override val type: CommandType
        get() = CommandType.Music
}

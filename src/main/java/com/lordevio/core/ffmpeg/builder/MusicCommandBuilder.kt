/*
 * Builds an ffmpeg argument list that lays music tracks over parts of a clip. The tracks are
 * sorted and clipped so that none overlaps, and each becomes an extra input. The timeline is then
 * cut into pieces. A piece with a track takes its audio from that track at the track's volume. A
 * gap takes the clip's own audio or, when the clip has none, a silent anullsrc input. Every video
 * piece passes unchanged, and concat joins each video piece with its audio piece.
 */
package com.lordevio.core.ffmpeg.builder

import android.net.Uri
import com.lordevio.core.extensions.Media
import com.lordevio.core.extensions.spaceSafety
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.edit.player.property.TrackProperty

class MusicCommandBuilder(
    input: String,
    output: String,
    private val tracks: List<TrackProperty>
) : BaseCommandBuilder(input, output) {
    override val cmd: Array<String>
        get() {
            val args = mutableListOf<String>()
            val sortedTracks = tracks.sortedWith(Comparator { a, b -> if (a.start > b.start) 1 else -1 })
            val parsedTracks = parseTracks(sortedTracks)
            val processWithAudio = Media.hasAudio(input)

            args.add("-y")
            args.add("-i")
            args.add(input.spaceSafety())
            // Without audio, a silent lavfi source becomes input 1, which shifts every music input
            // by one; getMusicFilter mirrors this through sourceAudioId.
            if (!processWithAudio) {
                args.add("-f")
                args.add("lavfi")
                args.add("-i")
                args.add("anullsrc")
            }
            // Music inputs are added in parsedTracks order, the same order in which the filter
            // counts them.
            args.addAll(getMusicInputs(parsedTracks))
            args.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            args.addAll("-acodec aac -strict experimental -b:a 192k -ar 44100 -async 1".split(" "))
            args.add("-filter_complex")
            args.addAll((getMusicFilter(processWithAudio, parsedTracks)).split(" "))
            args.add("-map")
            args.add("[v]")
            args.add("-map")
            args.add("[a]")
            args.add(output)
            return args.toTypedArray()
        }

    private fun getMusicInputs(tracks: List<TrackProperty>): List<String> {
        val musicInputs = mutableListOf<String>()
        tracks.forEach {
            it.uri?.path?.let { path ->
                musicInputs.add("-i")
                musicInputs.add(path.spaceSafety())
            }
        }
        return musicInputs
    }

    private fun getMusicFilter(processWithAudio: Boolean, parsedList: List<TrackProperty>): String {
        val completedTracks = getCompletedIntervals(parsedList)
        // The input index of the first music track is sourceAudioId + 1: that is 1 when the clip
        // has audio, and 2 after anullsrc.
        val sourceAudioId = if (processWithAudio) 0 else 1
        var trackCount = 0
        var videoSlow = ""
        var audioSlow = ""
        completedTracks.forEachIndexed { index, track ->
            val startTrack = (sourceDuration * track.scaleVideo * track.trackStart).toLong()
            val trimStart = (track.start * sourceDuration).toLong()
            val trimEnd = (track.end * sourceDuration).toLong()
            val sStart = trimStart.toDurationSeconds()
            val sEnd = trimEnd.toDurationSeconds()
            val mStart = startTrack.toDurationSeconds()
            val mEnd = (startTrack + trimEnd - trimStart).toDurationSeconds()

            // Uri.EMPTY marks the gap pieces added by getCompletedIntervals.
            audioSlow += if (track.uri == Uri.EMPTY) {
                if (processWithAudio)
                    "[0:a]atrim=$sStart:$sEnd,asetpts=PTS-STARTPTS[a${index + 1}];"
                else
                    "[1:a]atrim=$sStart:$sEnd,asetpts=PTS-STARTPTS[a${index + 1}];"
            } else {
                trackCount++
                "[${sourceAudioId + trackCount}:a]atrim=$mStart:$mEnd,asetpts=PTS-STARTPTS," +
                        "volume=${track.volume}[a${index + 1}];"
            }

            // Video is only cut, not retimed, so the concatenated pieces restore the full clip and
            // each stays paired with an audio piece of equal length.
            videoSlow += "[0:v]trim=$sStart:$sEnd,setpts=PTS-STARTPTS[v${index + 1}];"
        }

        val count = completedTracks.size
        val concat = let {
            var fist = ""
            // Each index pairs one video piece with its audio piece for concat.
            for (i in 1..count) fist += "[v${i}][a${i}]"
            fist + "concat=n=$count:v=1:a=1[v][a]"
        }
        return "$videoSlow$audioSlow$concat"
    }

    /**
     * tracks may be gapped
     *
     * we need to create new intervals with uri = empty in gaps and up to the end if they exist
     */
    private fun getCompletedIntervals(sortedIntervals: List<TrackProperty>): List<TrackProperty> {
        val completedTracks = mutableListOf<TrackProperty>()
        var last = 0f
        sortedIntervals.forEach { track ->
            if (track.start == last) {
                completedTracks.add(track)
            } else {
                val newEmptyTrack = track.copy()
                newEmptyTrack.apply {
                    uri = Uri.EMPTY
                    // end takes the track's start before start is reset to the previous end, so
                    // the empty copy covers exactly the gap.
                    end = start
                    start = last
                }
                completedTracks.add(newEmptyTrack)
                completedTracks.add(track)
            }
            last = track.end
        }
        // last() throws NoSuchElementException when no track was given; a final empty track runs
        // from the last end to 1.
        val lastTrack = completedTracks.last()
        if (lastTrack.end != 1f) {
            val newEmptyTrack = lastTrack.copy()
            newEmptyTrack.apply {
                uri = Uri.EMPTY
                end = 1f
                start = lastTrack.end
            }
            completedTracks.add(newEmptyTrack)
        }
        return completedTracks
    }

    /**
     * Sorted tracks are trimmed to a non-overlapping sequence: after A [0.1,0.5], B [0.3,0.7] is
     * copied as [0.5,0.7], and C [0.2,0.4], which A fully covers, is dropped.
     */
    private fun parseTracks(sortedTracks: List<TrackProperty>): List<TrackProperty> {
        val parsedTracks = mutableListOf<TrackProperty>()
        var last = 0f
        sortedTracks.forEach { track ->
            when {
                track.start >= last -> {
                    parsedTracks.add(track)
                    last = track.end
                }
                track.end > last -> {
                    val parsvideog = track.copy()
                    parsvideog.start = last
                    last = parsvideog.end
                    parsedTracks.add(parsvideog)
                }
                else -> {
                    //ignore overlayed
                }
            }
        }
        return parsedTracks
    }

    override val finishTime: Long
        get() = sourceDuration

    override val type: Command.Type
        get() = Command.Type.Music
}

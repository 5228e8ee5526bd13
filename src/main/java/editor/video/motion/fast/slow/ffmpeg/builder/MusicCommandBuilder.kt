/*
 * Replaces the audio of the chosen span with an equally long piece of a music file. The original
 * audio, or silence if there is none, is kept before and after the span. The video is trimmed into
 * three parts and re-joined unchanged, so only the middle audio part changes. concat then joins
 * three video/audio pairs.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command

internal class MusicCommandBuilder(
        input: String,
        output: String,
        splitStart: Float,
        splitEnd: Float,
        private val musicStart: Float,
        private val audio: String
) : DefaultBaseCommandBuilder(input, output, splitStart, splitEnd) {
    override fun getCmd(): Array<String> {
        val videoDuration = toDurationSeconds(sourceDuration)
        val videoStart = toDurationSeconds(startSeconds)
        val videoEnd = toDurationSeconds(endSeconds)
        // The music start is a fraction of the audio file's duration. With 60000 and musicStart
        // 0.5 it is 30000, and a span of 2000 to 7000 makes the music end 35000.
        val musicStartSeconds = (Media.duration(audio, 0L) * musicStart).toLong()
        // From here on, musicStart names this formatted string, which hides the constructor
        // fraction.
        val musicStart = toDurationSeconds(musicStartSeconds)
        // This local hides the inherited musicEndSeconds, which this method leaves unchanged.
        val musicEndSeconds = musicStartSeconds + endSeconds - startSeconds
        val musicEnd = toDurationSeconds(musicEndSeconds)
        val hasAudio = Media.hasAudio(input)
        return mutableListOf<String>().apply {
            // file input
            add("-y")
            add("-i")
            add(input)
            add("-i")
            add(audio)
            // A silent anullsrc generator becomes input 2 when the video has no audio track, so
            // the second graph reads [2:a] where the first reads [0:a].
            if (!hasAudio) {
                add("-f")
                add("lavfi")
                add("-i")
                add("anullsrc")
            }

            // filter complex

            val filterComplex = if (hasAudio) "[0:v]trim=00:$videoStart,setpts=PTS-STARTPTS[v1];" +
                    "[0:v]trim=$videoStart:$videoEnd,setpts=PTS-STARTPTS[v2];" +
                    "[0:v]trim=start=$videoEnd,setpts=PTS-STARTPTS[v3];" +
                    "[0:a]atrim=00:$videoStart,asetpts=PTS-STARTPTS[a1];" +
                    "[1:a]atrim=$musicStart:$musicEnd,asetpts=PTS-STARTPTS[a2];" +
                    "[0:a]atrim=start=$videoEnd,asetpts=PTS-STARTPTS[a3];" +
                    "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]"
            else "[0:v]trim=00:$videoStart,setpts=PTS-STARTPTS[v1];" +
                    "[0:v]trim=$videoStart:$videoEnd,setpts=PTS-STARTPTS[v2];" +
                    "[0:v]trim=start=$videoEnd,setpts=PTS-STARTPTS[v3];" +
                    "[2:a]atrim=00:$videoStart,asetpts=PTS-STARTPTS[a1];" +
                    "[1:a]atrim=$musicStart:$musicEnd,asetpts=PTS-STARTPTS[a2];" +
                    "[2:a]atrim=$videoEnd:$videoDuration,asetpts=PTS-STARTPTS[a3];" +
                    "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]"

            // codec
            addAll(CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT)
            addAll("-acodec aac -strict experimental -b:a 192k -ar 44100 -async 1".split(" "))

            //audioFilter
            add("-filter_complex")
            // The graph holds no spaces as long as the formatted times hold none, so the split
            // leaves it as one argument.
            addAll("$filterComplex".split(" "))

            add("-map")
            add("[v]")
            add("-map")
            add("[a]")

            //output
            add(output)
        }.toTypedArray()
    }

    override fun getFinishTime(): Long = sourceDuration

    override fun getType() = Command.Type.Music
}

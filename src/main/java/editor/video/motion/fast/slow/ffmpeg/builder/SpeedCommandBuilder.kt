/*
 * Builds the command that changes playback speed only between splitStart and splitEnd, keeping the
 * parts before and after at normal speed. The filter graph trims the video, and the audio when it
 * is kept, into three pieces, retimes the middle piece and joins all three with concat. A separate
 * video-only graph is used when there is no audio. finishTime predicts the output length from the
 * same split.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import mmd.kit.core.Dev

class SpeedCommandBuilder(
        input: String,
        output: String,
        val speed: Double,
        splitStart: Float,
        splitEnd: Float,
        val quality: Quality?,
        val audio: Boolean = false
) : DefaultBaseCommandBuilder(input, output, splitStart, splitEnd) {

    override
    val type: Command.Type
        get() = Command.Type.Speed

    override
    val cmd: Array<String>
        get() {
            /* Prepare start & end parts */
            val from = CommandBuilder.toDurationSeconds(startSeconds)
            val to = CommandBuilder.toDurationSeconds(endSeconds)
            val fps = CODEC_LIBX_AND_FAST_AND_STAT

            Dev.e("Media: $input")
            Dev.e("Media: ${Media.hasAudio(input)}")

            // speed-ups raise the sample rate, so the tempo is reduced to compensate
            val speedLocal = if (speed > 1) speed * 2 / 3 else speed
            val atempo = getTempoFilter(speedLocal)
            val boost = if (speed > 1) ",aresample=44100,asetrate=66150" else ""
            // Audio is used only when it was requested and the input has an audio track. Otherwise
            // the graph would refer to [0:a] on a silent file.
            val hasAudio = audio && Media.hasAudio(input)

            // Both branches shorten the middle piece for speed 2. One multiplies PTS by 0.5 and
            // the other divides it by 2.
            val cmd = if (hasAudio) {
                ("[0:v]trim=00:$from,setpts=PTS-STARTPTS[v1];[0:v]trim=$from:$to,setpts=(PTS-STARTPTS)*${toSpeed(1.0 / speed)}[v2];[0:v]trim=start=$to,setpts=PTS-STARTPTS[v3];" +
                        "[0:a]atrim=00:$from,asetpts=PTS-STARTPTS[a1];[0:a]atrim=$from:$to,asetpts=PTS-STARTPTS$boost$atempo[a2];[0:a]atrim=start=$to,asetpts=PTS-STARTPTS[a3];" +
                        "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]")
            } else {
                ("[0:v]trim=00:$from,setpts=PTS-STARTPTS[v1];[0:v]trim=$from:$to,setpts=PTS-STARTPTS[v2];[0:v]trim=start=$to,setpts=PTS-STARTPTS[v3];" +
                        "[v2]setpts=PTS/${toSpeed(speed)}[slowv];[v1][slowv][v3]concat=n=3:v=1:a=0[out]")
            }

            val command = mutableListOf<String>()

            val quality = getQuality(quality)

            command.add("-y")
            command.add("-i")
            command.add(input)
            command.addAll(fps)
            command.addAll(quality)
            command.add("-filter_complex")
            // The graph contains no spaces, so the split yields a single argument.
            command.addAll(cmd.split(" "))

            // These map labels must match the output labels of the graph branch chosen above.
            if (hasAudio) {
                command.add("-map")
                command.add("[v]")
                command.add("-map")
                command.add("[a]")
            } else {
                command.add("-map")
                command.add("[out]")
            }
            command.add(output)

            return command.toTypedArray()
        }

    override
    val finishTime: Long
        get() = sourceDuration - splitDuration + (1 / speed * splitDuration).toLong()
}

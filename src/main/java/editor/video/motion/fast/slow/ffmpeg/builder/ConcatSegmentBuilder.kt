/*
 * Builds an ffmpeg command that joins every file in a directory, by default the reverse working
 * directory, into one output with the concat filter. The cmd getter lists the directory anew on
 * each access, passes each file as an input, and maps either video with audio or video alone to
 * the output. finishTime reports sourceDuration for progress.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import java.io.File

class ConcatSegmentBuilder(
        input: String,
        output: String,
        val audio: Boolean,
        private val dir: File = File(CommandBuilder.REVERSE_DIR)
) : DefaultBaseCommandBuilder(input, output) {

    override val cmd: Array<String>
        get() {
            val files = dir.listFiles()
            // File.listFiles() guarantees no order. The array is sorted by path and then reversed in
            // place, and the input indices below follow that order.
            files?.let { if (it.size > 1) { it.sort(); it.reverse() } }

            val list: MutableList<String> = mutableListOf()
            for (file in files) {
                list.add("-i")
                list.add(file.absolutePath)
            }

            val ffMpegSegments = StringBuilder()
            // Audio streams are used only when the flag is set and the source input has audio;
            // this local shadows the property.
            val audio = audio && Media.hasAudio(input)
            // E.g. three files with audio give
            // "[0:v:0][0:a:0][1:v:0][1:a:0][2:v:0][2:a:0]concat=n=3:v=1:a=1[v][a]".
            for (i in files.indices) {
                if (audio) {
                    ffMpegSegments.append("[$i:v:0][$i:a:0]")
                } else {
                    ffMpegSegments.append("[$i:0]")
                }
            }

            if (audio) {
                ffMpegSegments.append("concat=n=${files.size}:v=1:a=1[v][a]")
            } else {
                ffMpegSegments.append("concat=n=${files.size}:v=1:a=0[out]")
            }

            val cmd = mutableListOf<String>()
            cmd.add("-y")
            cmd.addAll(list)
            cmd.addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            cmd.add("-filter_complex")
            cmd.add(ffMpegSegments.toString())

            // The map labels must match the output labels named at the end of the concat filter
            // above.
            if (audio) {
                cmd.add("-map")
                cmd.add("[v]")
                cmd.add("-map")
                cmd.add("[a]")
            } else {
                cmd.add("-map")
                cmd.add("[out]")
            }

            cmd.add(output)

            return cmd.toTypedArray()
        }

    override val type: Command.Type
        get() = Command.Type.ConcatSegment

    override val finishTime: Long
        get() = sourceDuration
}

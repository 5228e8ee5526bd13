/*
 * Turns the frames in the stop-motion store into a video. buildArgs writes a concat list that
 * shows each frame for 0.2 seconds, reads it through the concat demuxer, and applies the last
 * frame's rotation along with 30 fps and yuv420p. Duration is derived from the frame count rather
 * than probed.
 */
package app.ffmpeg.commands

import app.storage.StorageDir
import app.template.export.RotationFilters
import app.util.ensureExists
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

class StopMotionCommand(output: String) : FfmpegCommand(
    output = output
) {
    override val type = CommandType.StopMotion
    private val stopStorage = StorageDir.Stop.createFileStore()
    private val listWriter = ConcatFileWriter()

    private val framesPerSecond = 5

    override val durationMs: Long
        get() {
            val count = stopStorage.size()
            // At five frames per second each frame counts 200 ms, matching the 0.2 s in the list;
            // 12 frames give 2400 ms.
            return (count * 1000L) / framesPerSecond
        }

    override fun buildArgs(): Array<String> = buildList {
        // The last stored frame must exist; its rotation is applied to the whole video.
        val last = stopStorage.lastFile().ensureExists()

        // Concat files source
        val listFile = listWriter.writeConcatFile(stopStorage)

        // Inputs
        fun cmd(vararg args: Any) {
            // Joins all parts with spaces and splits again, so every space-separated word becomes
            // its own argument.
            addAll(args.joinToString(separator = " ").split(" "))
        }

        cmd(
            "-y",
            "-f", "concat",
            "-safe", "0",
            "-i", listFile.path,
            "-vsync", "vfr",
        )
        // Encoding
        addAll(encodeArgs)
        // Filter
        add("-vf")
        // Yields "fps=30,<rotation>,format=yuv420p", or "fps=30,format=yuv420p" when the rotation
        // filter is empty.
        add(buildString {
            val rotation = RotationFilters.rotationFilter(last)
            append("fps=30")
            if (rotation.isNotEmpty()) {
                append(",")
                append(rotation)
                append(",")
            } else {
                append(",")
            }
            append("format=yuv420p")
        })
        // Outputs
        add(output)
    }.toTypedArray()
}

/*
 * Base for commands with one input and one output path. buildEntity runs prepareTiming before
 * buildArgs, then packs the arguments, duration, paths and frame settings into the core entity.
 * Duration is probed from the input path unless a subclass overrides computeDuration.
 */
package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand as FfmpegEntity

abstract class FfmpegCommand(
    val input: String = "",
    val output: String = "",
    private val startRatio: Float = 0f,
    private val endRatio: Float = 1f,
) : FfmpegCommand2() {

    var duration: Long = 0L
        private set
    private var startDuration: Long = 0L
    private var trimDuration: Long = 0L
    private var endDuration: Long = 0L

    override val durationMs: Long get() = duration

    override fun buildEntity(): FfmpegEntity {
        // This must come first, because durationMs below reads the duration that prepareTiming
        // sets.
        prepareTiming()
        return FfmpegEntity(
            type,
            buildArgs(),
            durationMs,
            input,
            output,
            audioEnabled,
            frameWidth,
            frameHeight,
            frameRate,
            task = this,
        )
    }

    open fun prepareTiming() {
        duration = computeDuration()
        FfmpegCommand2.formatTimestamp(duration)
        // The default ratios 0 and 1 cover the whole file. For example, duration 10000 with ratios
        // 0.25 and 0.75 gives start 2500, trim 7500 and an end length of 5000.
        startDuration = (duration * startRatio).toLong()
        trimDuration = (duration * endRatio).toLong()
        endDuration = trimDuration - startDuration
        FfmpegCommand2.formatTimestamp(endDuration)
    }

    open fun computeDuration(): Long {
        return MediaInfo.getDurationFromPath(input, 0L)
    }
}

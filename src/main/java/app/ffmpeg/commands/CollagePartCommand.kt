/*
 * Renders one window of a collage, from startTime to endTime in milliseconds, through the parent's
 * filter graph. getStartTime and timeExpr are overridden so every trim, including the canvas trim,
 * cuts from startTime to endTime. computeDuration returns the window's length.
 */
package app.ffmpeg.commands

import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData

class CollagePartCommand(
    output: String,
    data: CollageProcessingData,
    private val startTime: Long,
    private val endTime: Long
) : CollageFilterCommand(output, data) {

    override fun buildItemChain(
        inputFile: Int,
        item: CollageItem,
    ): String = buildString {
        val inputTime = item.duration
        // The loop test and repeat count use this part's endTime, so copies are built only up to
        // the part's end. Example: endTime 2000 and duration 800 give n=2 and fragment 400, so
        // three pieces cover 0–2000 before the window trim.
        if (data.enabled && inputTime < endTime) {
            var n = endTime / inputTime
            val fragment = endTime % inputTime
            append("[${inputFile}:v]split=$n")
            for (i in 0L until n) {
                if (i != n - 1) append("[${inputFile}repeat$i]")
                else append("[${inputFile}repeat$i];")
            }
            if (fragment > 0) {
                append("[${inputFile}:v]trim=${FfmpegCommand2.formatSeconds(0)}:${FfmpegCommand2.formatSeconds(fragment)},setpts=(PTS-STARTPTS)[${inputFile}repeat$n];")
            } else {
                n -= 1L
            }
            val size = (n + 1L)
            for (i in 0 until size) {
                append("[${inputFile}repeat$i]")
            }
            // The looped stream starts at 0, so the part keeps only its own window of it.
            append("concat=n=$size:v=1:a=0,trim=${getStartTime()}:${timeExpr(inputTime)}[preContainer$inputFile];[preContainer$inputFile]")
        } else {
            append("[${inputFile}:v]trim=${getStartTime()}:${timeExpr(inputTime)},setpts=PTS-STARTPTS")
            append("[preContainer$inputFile];[preContainer$inputFile]")
        }
    }

    override fun computeDuration(): Long = endTime - startTime
    /**
     * The progress duration is the window's end, whereas computeDuration gives the window's
     * length.
     */
    override val durationMs: Long get() = endTime
    override fun getStartTime(): String = FfmpegCommand2.formatSeconds(startTime)
    /**
     * The argument is ignored, so every trim in this part ends at formatSeconds(endTime). For
     * example, part 1000–2000 trims from formatSeconds(1000) to formatSeconds(2000).
     */
    override fun timeExpr(duration: Long): String {
        return FfmpegCommand2.formatSeconds(endTime)
    }
}

package editor.video.motion.fast.slow.ffmpeg

import editor.video.motion.fast.slow.core.utils.DurationUtils

object ProgressParser {
    private const val POS_START = 5
    private const val POS_END = 16

    fun parse(line: String, finishTime: Long): Int {
        // Gives -1 without "time=" or without room for a full value after it.
        if (line.indexOf("time=").let { it < 0 || line.length < it + POS_END }) return -1
        // "time=HH:MM:SS.hh" split into hours, minutes, seconds and hundredths
        val time = line.substring(line.indexOf("time=") + POS_START, line.indexOf("time=") + POS_END)
                .replace('.', ':').split(":")
        if (time.size > 3 && time.take(4).all { it.toLongOrNull() != null }) {
            // Percentage of finishTime, clamped to 0..100. A finishTime of 0 gives Infinity or
            // NaN, which become 100 or 0.
            val progress = (DurationUtils.getMilliDuration(time[0].toLong(), time[1].toLong(), time[2].toLong(), time[3].toLong()).toDouble() / finishTime * 100).toInt()
            return when {
                progress < 0 -> 0
                progress > 100 -> 100
                else -> progress
            }
        }
        return -1
    }
}

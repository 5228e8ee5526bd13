/*
 * Turns a progress line containing a "time=" stamp into a percentage of finishTime clamped to
 * 0..100, and returns -1 when the stamp is absent, truncated or non-numeric.
 */
package com.lordevio.core.ffmpeg

import com.lordevio.core.utils.DurationUtils

object ProgressParser {

    /**
     * POS_START is 5 and POS_END is 16, so exactly the 11 characters after "time=" are read.
     */
    private const val POS_START = "time=".length

    private const val POS_END = POS_START +
            "00:00:00.00".length

    fun parse(line: String, finishTime: Long): Int {
        if (line.indexOf("time=").let { it < 0 || line.length < it + POS_END }) return -1

        val startPos = line.indexOf("time=")
        val time = line.substring(startPos + POS_START, startPos + POS_END)
        // Replacing '.' with ':' splits "00:01:30.50" into four numeric parts: hours, minutes,
        // seconds and fraction.
        val arr = time.replace('.', ':').split(":")

        return if (arr.size > 3 && arr.take(4).all { it.toLongOrNull() != null }) {
            val durationNow = DurationUtils.getMilliDuration(arr[0].toLong(), arr[1].toLong(), arr[2].toLong(), arr[3].toLong())
            ((durationNow.toDouble() / finishTime.toDouble()) * 100.0).toInt().let {
                when {
                    it < 0 -> 0
                    it > 100 -> 100
                    else -> it
                }
            }
        } else {
            -1
        }
    }
}

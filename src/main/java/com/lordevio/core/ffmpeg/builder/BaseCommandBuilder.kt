/*
 * Base for builders with one input and one output path. build() runs calculate() first, which
 * reads the input duration through Media.duration and places a fractional split window on it, then
 * packs type, cmd and the index fields into a Command whose finish time is that duration.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command

abstract class BaseCommandBuilder(
    val input: String = "",
    val output: String = "",
    private val splitStart: Float = 0f,
    private val splitEnd: Float = 1f
) : CommandBuilder() {

    var sourceDuration: Long = 0
    var startSeconds: Long = 0
    var endSeconds: Long = 0
    var musicEndSeconds: Long = 0
    var splitDuration: Long = 0
    var time: String = ""
    var applyDuration: String = ""

    fun calculate() {
        sourceDuration = Media.duration(input, 0L)
        time = toDuration(sourceDuration)
        // Example: sourceDuration 10000 with splitStart 0.25 and splitEnd 1 gives startSeconds
        // 2500, endSeconds 10000 and splitDuration 7500.
        startSeconds = (sourceDuration * splitStart).toLong()
        endSeconds = (sourceDuration * splitEnd).toLong()
        splitDuration = (endSeconds - startSeconds)
        applyDuration = toDuration(splitDuration)
    }

    override val finishTime: Long
        get() = sourceDuration

    override fun build(): Command {
        calculate()
        return Command(type, cmd, finishTime, input, output, hasIndex, index, subIndex, maxSubIndex, parent = this)
    }
}

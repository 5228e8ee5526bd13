/*
 * Works out the timing for a media-processing command from the input's duration and its fractional
 * split points, then packs the result into a Command. calculate() reads the duration and derives
 * the start, end and split length along with their formatted strings. build() runs calculate()
 * first, so the derived fields are current when it reads them.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command

abstract class DefaultBaseCommandBuilder constructor(
        val input: String = "",
        val output: String = "",
        private val splitStart: Float = 0F,
        private val splitEnd: Float = 1F
) : CommandBuilder() {
    var sourceDuration = 0L
    var startSeconds = 0L
    var endSeconds = 0L
    var musicEndSeconds = 0L
    var splitDuration = 0L
    var time = ""
    var applyDuration = ""

    fun calculate() {
        sourceDuration = Media.duration(input, 0L)
        time = toDuration(sourceDuration)
        // The split points are fractions of the source duration. For example, a duration of 10000
        // with splitStart 0.25 and splitEnd 0.75 gives a start of 2500, an end of 7500 and a split
        // of 5000. The defaults 0 and 1 cover the whole source.
        startSeconds = (sourceDuration * splitStart).toLong()
        endSeconds = (sourceDuration * splitEnd).toLong()
        splitDuration = endSeconds - startSeconds
        applyDuration = toDuration(splitDuration)
    }

    override fun build(): Command {
        // Fields must be refreshed before finishTime is read. Without this, finishTime would
        // stay 0.
        calculate()
        return Command(
                type = type,
                cmd = cmd,
                finishTime = finishTime,
                input = input,
                output = output,
                hasIndex = hasIndex,
                index = index,
                subIndex = subIndex,
                maxSubIndex = maxSubIndex,
                parent = this
        )
    }

    override val finishTime: Long get() = sourceDuration
}

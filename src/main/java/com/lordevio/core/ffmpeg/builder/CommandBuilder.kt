/*
 * Base for ffmpeg command builders: subclasses supply cmd, finishTime and type, and build() wraps
 * them with the index fields into a Command. The companion holds shared argument lists, already
 * split into separate tokens, and formatters that turn millisecond durations, speeds and quality
 * choices into ffmpeg argument text.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.core.utils.DurationUtils
import java.util.Locale
import kotlin.math.pow

abstract class CommandBuilder {
    var index: Int = 0
    var subIndex: Int = 0
    var maxSubIndex: Int = 0
    var hasIndex: Boolean = false

    abstract val cmd: Array<String>
    abstract val finishTime: Long
    abstract val type: Command.Type

    open fun build() = Command(
        type, cmd, finishTime, null, null,
        hasIndex, index, subIndex, maxSubIndex,
        parent = this
    )

    companion object {
        var ASSERT_OFFSET = 5
            private set

        var QUALITY = "-qscale:v"
            private set

        val CODEC_LIBX_AND_FAST_AND_STAT = "-vcodec libx264 -threads 6 -preset ultrafast -v quiet -stats".split(" ")

        val LOGLEVEL_DEBUG = "-loglevel debug".split(" ")

        val LOGLEVEL_ERROR = "-loglevel error".split(" ")

        // -qscale:v takes 1 to 31, with lower meaning better, so HIGH is 1 and LOW is 31.
        val QUALITY_HIGH = "$QUALITY 1".split(" ")

        val QUALITY_MEDIUM = "$QUALITY 15".split(" ")

        val QUALITY_LOW = "$QUALITY 31".split(" ")

        val DISABLE_SD_STREAMS = "-dn -sn".split(" ")

        fun Double.format(digits: Int): String {
            return String.format(Locale.US, "%.${digits}f", this)
        }

        fun toSpeed(speed: Double): String = speed.format(2)

        fun toAlpha(alpha: Double): String = alpha.format(1)

        // The input is milliseconds, and ms here is hundredths of a second. Example: 3725670 gives
        // h 1, m 2, s 5, ms 67.
        fun toDuration(duration: Long): String {
            val sec = duration / 1000L
            val h = sec / 3600
            val m = (sec / 60) % 60
            val s = sec % 60
            val ms = duration % 1000L / 10L
            return "${DurationUtils.withZero(h)}:${DurationUtils.withZero(m)}:${DurationUtils.withZero(s)}.${DurationUtils.withZero(ms)}"
        }

        fun toDurationSeconds(duration: Long): String {
            val sec = duration / 1000L
            val ms = duration % 1000L / 10L
            return "${DurationUtils.withZero(sec)}.${DurationUtils.withZero(ms)}"
        }

        // Keeps all three millisecond digits, e.g. 1234 gives sec 1 and fraction 234.
        fun toDurationAccurateSeconds(duration: Long): String {
            val sec = duration / 1000L
            val ms = duration % 1000L
            return "${DurationUtils.withZero(sec)}.${String.format(Locale.US, "%03d", ms)}"
        }

        // Rounds down to a multiple of ten: 57 becomes 50.
        fun roundingSeconds(seconds: Long): Long {
            return seconds - (seconds % 10)
        }

        // MEDIUM divides by 1.5 and truncates, and LOW halves, so 30 becomes 20 or 15; any other
        // value keeps the rate.
        fun getFrameQuality(quality: Quality?, frameRate: Int): String {
            var fps = frameRate
            when (quality) {
                Quality.MEDIUM -> fps = (fps / 1.5).toInt()
                Quality.LOW -> fps /= 2
                else -> {}
            }
            return "$fps"
        }

        // Null and any other value fall back to HIGH.
        fun getQuality(quality: Quality?): List<String> {
            return when (quality) {
                Quality.HIGH -> QUALITY_HIGH
                Quality.MEDIUM -> QUALITY_MEDIUM
                Quality.LOW -> QUALITY_LOW
                else -> QUALITY_HIGH
            }
        }

        // Speeds from 0.5 to 2 use one atempo; outside that range the factor is split into equal
        // atempo stages whose product is speed. Each part starts with a comma so it can be
        // appended to an existing filter.
        fun getTempoFilter(speed: Double): String {
            return when {
                speed < 0.5 -> getMinTempoFilter(speed)
                speed > 2 -> getMaxTempoFilter(speed)
                else -> ",atempo=${speed.format(3)}"
            }
        }

        private fun getMinTempoFilter(value: Double): String {
            val div = 0.5 / value
            // round(div + 0.49) acts almost like a ceiling: for 0.2, div 2.5 gives 3 stages of
            // 0.2^(1/3) ≈ 0.585.
            var step = Math.round(div + 0.49).toDouble()
            val speed = value.pow(1.0 / step)
            var right = ""
            while (step-- > 0) {
                right += ",atempo=${speed.format(3)}"
            }
            return right
        }

        private fun getMaxTempoFilter(value: Double): String {
            val div = value / 2
            // For 5, div 2.5 gives 3 stages of 5^(1/3) ≈ 1.710.
            var step = Math.round(div + 0.49).toDouble()
            val speed = value.pow(1.0 / step)
            var right = ""
            while (step-- > 0) {
                right += ",atempo=${speed.format(3)}"
            }
            return right
        }
    }
}

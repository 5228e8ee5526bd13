/*
 * Base for command builders. Each subclass supplies buildArgs, type and durationMs, and
 * buildEntity packs these, together with the audio and frame settings, into the core FfmpegEntity.
 * The companion holds shared argument lists and helpers for atempo chains, quality flags and time
 * strings used inside arguments.
 */
package app.ffmpeg.commands

import app.editor.util.TimeFormatter
import com.lordevio.core.ffmpeg.entity.FfmpegCommand as FfmpegEntity
import com.lordevio.core.ffmpeg.entity.Quality
import java.util.Locale
import kotlin.math.pow

abstract class FfmpegCommand2 {
    companion object {
        val encodeArgs = "-vcodec libx264 -preset ultrafast".split(" ")
        private val debugLogArgs = "-loglevel debug".split(" ")
        private val errorLogArgs = "-loglevel error".split(" ")
        private val qualityFlag = "-qscale:v"
        val bestQualityArgs = "$qualityFlag 1".split(" ")
        val mediumQualityArgs = "$qualityFlag 15".split(" ")
        val lowQualityArgs = "$qualityFlag 31".split(" ")
        val stripStreamsArgs = "-dn -sn".split(" ")

        /**
         * One atempo filter only accepts 0.5 to 2.0, so the tempo is split into equal factors. For
         * example, tempo 3 gives round(1.99) = 2 steps of 3^(1/2), producing
         * ",atempo=1.732,atempo=1.732".
         */
        private fun buildTempoChainFast(tempo: Double): String {
            var stepCount = Math.round(tempo / 2 + 0.49).toDouble()
            val stepTempo = tempo.pow(1 / stepCount)
            var chain = ""
            while (stepCount-- > 0) {
                chain += ",atempo=${stepTempo.format(3)}"
            }
            return chain
        }

        /**
         * The slow-side counterpart of the fast chain. For example, tempo 0.25 gives round(2.49) =
         * 2 steps of 0.25^(1/2), producing ",atempo=0.500,atempo=0.500". Each chain starts with a
         * comma so it can be appended to an existing filter.
         */
        private fun buildTempoChainSlow(tempo: Double): String {
            var stepCount = Math.round(0.5 / tempo + 0.49).toDouble()
            val stepTempo = tempo.pow(1 / stepCount)
            var chain = ""
            while (stepCount-- > 0) {
                chain += ",atempo=${stepTempo.format(3)}"
            }
            return chain
        }

        /**
         * Locale.US keeps the decimal point a period on devices whose locale uses a comma.
         */
        fun Double.format(digits: Int) = Locale.US.let { String.format(it, "%.${digits}f", this) }

        fun buildTempoFilter(tempo: Double): String {
            return when {
                tempo < 0.5 -> buildTempoChainSlow(tempo)
                tempo > 2.0 -> buildTempoChainFast(tempo)
                else -> ",atempo=${tempo.format(3)}"
            }
        }

        /**
         * For -qscale:v, lower values mean higher quality, and a null quality falls back to the
         * best setting.
         */
        fun getQualityArgs(quality: Quality?): List<String> {
            return when (quality) {
                Quality.MEDIUM -> mediumQualityArgs
                Quality.LOW -> lowQualityArgs
                else -> bestQualityArgs
            }
        }

        /**
         * For example, 3723456 ms gives hours 1, minutes 62 % 60 = 2, seconds 3 and centiseconds
         * 456 / 10 = 45, each passed through TimeFormatter.twoDigits.
         */
        fun formatTimestamp(ms: Long): String {
            val totalSeconds = ms / 1000
            val hours = totalSeconds / 3600
            val minutes = totalSeconds / 60 % 60
            val seconds = totalSeconds % 60
            val centis = (ms % 1000) / 10
            return with(TimeFormatter) {
                "${twoDigits(hours)}:${twoDigits(minutes)}:${twoDigits(seconds)}.${twoDigits(centis)}"
            }
        }

        fun formatSeconds(ms: Long): String {
            val seconds = ms / 1000
            val remainderMs = ms % 1000
            return with(TimeFormatter) { "${twoDigits(seconds)}.${remainderMs.toString().padStart(3, '0')}" }
        }

        /**
         * Minutes are not split off, so 75250 ms yields seconds 75 and centiseconds 25.
         */
        fun formatCentiseconds(ms: Long): String {
            val seconds = ms / 1000
            val centis = (ms % 1000) / 10
            return with(TimeFormatter) { "${twoDigits(seconds)}.${twoDigits(centis)}" }
        }

        fun Double.formatTwoDecimals(): String {
            return this.format(2)
        }
    }

    abstract fun buildArgs(): Array<String>
    abstract val type: FfmpegEntity.CommandType
    var audioEnabled = false
    var isBatchPart = false
    var frameWidth = 0
    var frameHeight = 0
    var frameRate = 0
    abstract val durationMs: Long

    open fun buildEntity(): FfmpegEntity = FfmpegEntity(
        type,
        buildArgs(),
        durationMs,
        null,
        null,
        audioEnabled,
        frameWidth,
        frameHeight,
        frameRate,
        task = this
    )
}

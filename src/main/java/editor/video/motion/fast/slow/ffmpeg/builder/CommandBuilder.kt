/*
 * Defines the base for ffmpeg argument builders: a subclass supplies the argument array, the
 * command type and the finish time, and build() packs them with the index fields into a Command.
 * The companion holds argument fragments shared by the builders, the working directories under
 * FileUtils.dirRoot, and helpers that turn numbers, durations, quality and audio tempo into ffmpeg
 * syntax.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.utils.DurationUtils
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import java.io.File
import java.util.Locale

abstract class CommandBuilder {
    abstract val cmd: Array<String>
    abstract val type: Command.Type
    abstract val finishTime: Long

    /**
     * These four fields are copied into the Command by build(), so they must be set before build()
     * is called.
     */
    var hasIndex = false
    var index: Int = 0
    var subIndex: Int = 0
    var maxSubIndex: Int = 0

    open fun build(): Command = Command(this.type, this.cmd, this.finishTime, null, null, this.hasIndex, index, subIndex, maxSubIndex)

    companion object {
        val QUALITY = "-qscale:v"
        val CODEC_LIBX_AND_FAST_AND_STAT = "-vcodec libx264 -threads 6 -preset ultrafast -v quiet -stats".split(" ")

        val LOGLEVEL_DEBUG = "-loglevel debug".split(" ")
        val LOGLEVEL_ERROR = "-loglevel error".split(" ")

        val QUALITY_HIGH = "${QUALITY} 1".split(" ")
        val QUALITY_MEDIUM = "${QUALITY} 15".split(" ")
        val QUALITY_LOW = "${QUALITY} 31".split(" ")

        val DISABLE_SD_STREAMS = "-dn -sn".split(" ")

        val SPLIT_DIR = FileUtils.dirRoot + FileUtils.DIRECTORY_SPLIT

        val SPLIT_PATH = SPLIT_DIR + File.separator
        val STOPMOTION_DIR = FileUtils.dirRoot + FileUtils.DIRECTORY_STOPMOTION

        val STOPMOTION_PATH = STOPMOTION_DIR + File.separator
        val REVERSE_DIR = FileUtils.dirRoot + FileUtils.DIRECTORY_REVERSE

        val REVERSE_PATH = REVERSE_DIR + File.separator

        // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g.
        // format(1.5, 2) gives "1.50".
        fun format(value: Double, digits: Int) = "%.${digits}f".format(Locale.US, value)
        fun toSpeed(speed: Double) = format(speed, 2)
        fun toAlpha(alpha: Double) = format(alpha, 1)

        // Splits milliseconds into hours, minutes, seconds and hundredths, e.g. 3723450 gives
        // parts 1, 2, 3 and 45, each passed through DurationUtils.withZero.
        fun toDuration(duration: Long): String {
            val seconds = duration / 1000
            val hours = seconds / 3600
            val minutes = (seconds / 60) % 60
            val second = seconds % 60
            val level = duration % 1000 / 10
            return "${DurationUtils.withZero(hours)}:${DurationUtils.withZero(minutes)}:${DurationUtils.withZero(second)}.${DurationUtils.withZero(level)}"
        }

        fun toDurationSeconds(duration: Long): String {
            val seconds = duration / 1000
            val level = duration % 1000 / 10
            return "${DurationUtils.withZero(seconds)}.${DurationUtils.withZero(level)}"
        }

        // Lowers the frame rate for lower quality, e.g. 30 becomes 20 for MEDIUM and 15 for LOW;
        // HIGH and null keep 30.
        fun getFrameQuality(quality: Quality?, frameRate: Int): String {
            return when (quality) {
                Quality.MEDIUM -> (frameRate / 1.5).toInt()
                Quality.LOW -> (frameRate / 2)
                else -> frameRate
            }.toString()
        }

        // A null quality falls back to the high setting, scale 1.
        fun getQuality(quality: Quality?) = when (quality) {
            Quality.HIGH -> QUALITY_HIGH
            Quality.MEDIUM -> QUALITY_MEDIUM
            Quality.LOW -> QUALITY_LOW
            else -> QUALITY_HIGH
        }

        // The result starts with a comma so it can be appended to an existing audio filter chain;
        // speeds from 0.5 to 2 use a single atempo, and speeds outside that range are split across
        // several.
        fun getTempoFilter(speed: Double): String {
            if (speed < 0.5) {
                return getMinTempoFilter(speed)
            } else if (speed > 2) {
                return getMaxTempoFilter(speed)
            } else {
                return ",atempo=${format(speed, 3)}"
            }
        }

        // Splits the speed across several chained atempo filters
        fun getMinTempoFilter(speed: Double): String {
            // E.g. speed 0.2: round(2.5 + 0.49) = 3 filters, each 0.2^(1/3) ≈ 0.585, whose product
            // is 0.2.
            var numberOfTempo = Math.round(0.5 / speed + 0.49).toDouble()
            val tempoSpeed = Math.pow(speed, 1 / numberOfTempo)
            var tempoFilter = ""
            while (numberOfTempo > 0) {
                tempoFilter += ",atempo=${format(tempoSpeed, 3)}"
                numberOfTempo--;
            }

            return tempoFilter;
        }

        fun getMaxTempoFilter(speed: Double): String {
            // E.g. speed 3: round(1.5 + 0.49) = 2 filters, each √3 ≈ 1.732; speed 5 gives
            // round(2.99) = 3 filters of about 1.710.
            var numberOfTempo = Math.round(speed / 2 + 0.49).toDouble()
            val tempoSpeed = Math.pow(speed, 1 / numberOfTempo)
            var tempoFilter = ""
            while (numberOfTempo > 0) {
                tempoFilter += ",atempo=${format(tempoSpeed, 3)}"
                numberOfTempo--;
            }

            return tempoFilter;
        }
    }
}

/*
 * Turns an input/output pair into a Command. It first derives timing fields from the input's media
 * duration and the two split fractions, then asks the subclass hooks for the type, the ffmpeg
 * argument list and the index data. build() fills these fields before any hook runs, so subclasses
 * can read sourceDuration, startSeconds and endSeconds inside getCmd().
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command

abstract class DefaultBaseCommandBuilder(
        val input: String = "",
        val output: String = "",
        val splitStart: Float = 0f,
        val splitEnd: Float = 1f
) : CommandBuilder() {
    override fun build(): Command {
        // This must come before getCmd() and getFinishTime(), because both read the duration
        // fields that calculate() assigns.
        calculate()
        return Command(
                type = getType(),
                cmd = if (correctInput()) getCmd() else arrayOf(),
                finishTime = getFinishTime(),
                inputFile = input,
                outputFile = output,
                hasIndex = getHasIndex(),
                index = getIndex(),
                subIndex = getSubIndex(),
                maxSubIndex = getMaxSubIndex())
    }

    var sourceDuration = 0L
    var startSeconds = 0L
    var endSeconds = 0L
    var musicEndSeconds = 0L
    var splitDuration = 0L
    var time = ""
    var applyDuration= ""
    val tag = this::class.java.simpleName

    override fun getFinishTime() = sourceDuration

    private fun correctInput() = true

    private fun calculate() {
        sourceDuration = Media.duration(input, 0L)
        time = toDuration(sourceDuration)
        // The split fractions scale the whole duration, so a duration of 10000 with splitStart 0.2
        // and splitEnd 0.7 gives start 2000, end 7000 and splitDuration 5000.
        startSeconds = (sourceDuration * splitStart).toLong()
        endSeconds = (sourceDuration * splitEnd).toLong()
        splitDuration = (endSeconds - startSeconds)
        applyDuration = CommandBuilder.toDuration(splitDuration)
    }
}

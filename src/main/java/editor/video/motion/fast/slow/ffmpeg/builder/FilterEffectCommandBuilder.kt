/*
 * Builds one ffmpeg re-encode that runs the video through an effect string and then a filter
 * string, and keeps, silences or leaves out the audio. getCmd() probes the input for audio and
 * dimensions and picks the effect text. It then writes a single filter_complex whose shape depends
 * on whether an audio stream exists.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import java.util.Random

internal class FilterEffectCommandBuilder(
        input: String,
        output: String,
        private val filter: Filter,
        private val effect: Effect,
        private val mute: Boolean = false,
        private val orientation: Int,
        private val framerate: Int = 25
) : DefaultBaseCommandBuilder(input, output) {

    private var sizeCoef = 1.0

    override fun getCmd(): Array<String> {
        val hasAudio = Media.hasAudio(input)
        val height = Media.height(input)
        val width = Media.width(input)
        // The zero product guard skips the sizing for unknown dimensions. Otherwise the longer
        // side is scaled to 1920, so 1280x720 gives 1920/1280 = 1.5.
        if (height * width != 0) {
            sizeCoef = if (height < width) 1920.0 / width
            else 1920.0 / height
        }

        // The "special" marker is replaced by a generated multi-branch graph whose offset is
        // height/54, so 1080 gives 20.
        val effectCmd = if (effect.cmd == "special") getSpecialEffect(height / 54) else effect.cmd

        return mutableListOf<String>().apply {
            // file input
            add("-y")
            add("-i")
            add(input)

            // codec
            addAll(CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT)

            // filter complex
            add("-filter_complex")
            // The effect and filter strings are joined with no separator before setpts. Each
            // non-empty one must therefore end where another filter can follow; the special effect
            // ends with an [effect] label. The [outa] branch exists only when audio is present.
            when {
                !hasAudio -> add("[0:v]$effectCmd${filter.cmd}setpts=PTS[out]")
                mute -> add("[0:v]$effectCmd${filter.cmd}setpts=PTS[out];[0:a]volume=0[outa]")
                else -> add("[0:v]$effectCmd${filter.cmd}setpts=PTS[out];[0:a]volume=1[outa]")
            }
            add("-map")
            add("[out]")

            // [outa] is mapped only in the audio cases, because the graph defines that label only
            // there.
            if (hasAudio) {
                add("-map")
                add("[outa]")
            }

            // end
            add("-pix_fmt")
            add("yuv420p")
            // output file
            add(output)

        }.toTypedArray()
    }

    /**
     * Tints the stream into [top] and takes a second ARGB copy of input 0 as [bottom]. It overlays
     * that copy at an offset of scale pixels, raises brightness and saturation, and crops scale
     * pixels back off. The result ends as the [effect] label, which the filter string then
     * continues.
     */
    private fun getSpecialEffect(scale: Int) =
         "colorchannelmixer=gg=0.8:bb=0.8:ga=0.5:ba=0.5[top];" +
                 "[0:v]format=argb,colorchannelmixer=rr=0:aa=0.5:ra=0.33:gg=0.7:bb=0.7[bottom];[top][bottom]" +
                 "overlay=$scale:$scale,eq=brightness=0.1:saturation=1.6,crop=iw-$scale:ih-$scale:$scale:$scale[effect];" +
                 "[effect]"

    private fun getGenerator(): String {
        // For framerate 25 and orientation 0, v1 = 50 and v2 = 5, which gives
        // "50\,(50+5))-5)*h)/50".
        val v1 = framerate*2*(1+orientation)
        val v2 = (v1/10)
        return "$v1\\,($v1+$v2))-$v2)*h)/$v1"
    }

    override fun getFinishTime(): Long = sourceDuration

    override fun getType() = Command.Type.FilterEffect

    private fun <E> getRandomElement(list: List<E>): E {
        // An empty list throws, because Random.nextInt(0) rejects a bound of zero.
        return list[Random().nextInt(list.size)]
    }
}

/*
 * Writes eight preview PNGs from one input, each with a different colour or sharpness filter. The
 * split count, the eight branch labels and the eight -map/path pairs must all agree. The first
 * output is the unfiltered picture.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import java.io.File

class MiniFiltersCommandBuilder(
        input: String
) : DefaultBaseCommandBuilder(input) {


    override fun getCmd() = mutableListOf<String>().apply {

        // split=8 must match the number of [outN] labels. Adding a filter means raising this
        // count, adding a branch and adding a map.
        val split = "[0:v]split=8[out0][in1][in2][in3][in4][in5][in6][in7];"
        val gray = "[in1]hue=s=0[out1];\n"
        // These are the twelve colorchannelmixer coefficients in rr:rg:rb:ra, gr:gg:gb:ga,
        // br:bg:bb:ba order, with alpha terms zero.
        val sepia = "[in2]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131:0[out2];\n"
        // negval gives the maximum channel value minus the input, so each channel is inverted.
        val negative = "[in3]lutrgb=r=negval:g=negval:b=negval[out3];\n"
        val curves = "[in4]curves=blue='0.5/0.8'[out4];\n"
        val sharpen = "[in5]unsharp=luma_msize_x=5:luma_msize_y=5:luma_amount=5[out5];\n"
        val vignette = "[in6]vignette=PI/2[out6];\n"
        // The last branch has no trailing ';', because it ends the graph.
        val blur = "[in7]boxblur=luma_radius=4:luma_power=100[out7]"
        add("-y")
        add("-threads")
        add("6")

            // input
        add("-i")
        add(input)

            // filter
        add("-filter_complex")
        add(split+gray+sepia+negative+curves+sharpen+vignette+blur)

        // [out0] is the untouched split copy, which serves as the unfiltered reference image.
        add("-map")
        add("[out0]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter0.png")

        add("-map")
        add("[out1]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter1.png")

        add("-map")
        add("[out2]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter2.png")
        add("-map")
        add("[out3]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter3.png")

        add("-map")
        add("[out4]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter4.png")

        add("-map")
        add("[out5]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter5.png")

        add("-map")
        add("[out6]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter6.png")

        add("-map")
        add("[out7]")
        add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "filter7.png")
    }.toTypedArray()

    override fun getFinishTime(): Long = sourceDuration

    override fun getType() = Command.Type.Watermark
}

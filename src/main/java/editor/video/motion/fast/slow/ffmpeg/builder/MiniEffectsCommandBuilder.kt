/*
 * Makes three preview PNGs from one input: the unchanged picture, a left-right mirror and a
 * top-bottom mirror. They are written as effect0 to effect2 in the mini directory. No output
 * argument is used; each mapped stream names its own file.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import java.io.File

class MiniEffectsCommandBuilder(
        input: String
) : DefaultBaseCommandBuilder(input) {
    override fun getCmd(): Array<String> {
        return mutableListOf<String>().apply {
            add("-y")

            // threads
            add("-threads")
            add("6")

            // input
            add("-i")
            add(input)

            // filter
            add("-filter_complex")
            // Both halves in each branch are cropped from the origin, so one half is the same left
            // or top half, flipped. For 1280x720, [out1] stacks two 640-wide halves back to
            // 1280x720, and [out2] stacks two 360-high halves.
            add("[0:v]split=3[out0][in1][in2];" +
                    "[in1]split[tmpleft][tmpright];" +
                    "[tmpleft]crop=iw/2:ih:0:0[left];[tmpright]crop=iw/2:ih:0:0[tmp];" +
                    "[tmp]hflip[right];" +
                    "[left][right]hstack[out1];" +
                    "[in2]split[tmpleft2][tmpright2];" +
                    "[tmpleft2]crop=iw:ih/2:0:0[left2];[tmpright2]crop=iw:ih/2:0:0[tmp2];" +
                    "[tmp2]vflip[right2];" +
                    "[left2][right2]vstack[out2]")

            // output
            add("-map")
            // Each -map/path pair sends one labelled stream to its own image file, so labels and
            // file names must stay paired.
            add("[out0]")
            add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "effect0.png")

            add("-map")
            add("[out1]")
            add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "effect1.png")

            add("-map")
            add("[out2]")
            add(FileUtils.dirRoot + FileUtils.DIRECTORY_MINI + File.separator + "effect2.png")
        }.toTypedArray()
    }


    override fun getFinishTime(): Long = sourceDuration

    /**
     * This shares the Watermark type with MiniFiltersCommandBuilder, so anything keyed on the type
     * can't tell the preview jobs apart.
     */
    override fun getType() = Command.Type.Watermark
}

package app.ffmpeg.commands

import app.util.MediaInfo
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import java.io.File
import java.util.Arrays

// Usage:
// ("-y"); Y - rewrite output file, if it exists
// ("-i"), input1, ("-i"), ("input2", ...);
// ("-filter_complex")
// Example:
/*
ffmpeg -y -i in1.mp4 -i in2.mp4 -filter_complex
"[0:v:0][0:a:0][1:v:0][1:a:0]concat=n=2:v=1:a=1[v][a]"
-map "[v]" -map "[a]" out.mp4
*/
open class ConcatFolder(
    input: String,
    output: String,
    private val dir: File,
    private val sortDescending: Boolean = true
) : FfmpegCommand(input, output) {

    /**
     * Every file in dir becomes one input; an empty directory makes first() throw.
     */
    override fun buildArgs(): Array<String> {
        var files = dir.listFiles()
        // sortFiles lists the directory again and orders it by name.
        if (files != null && files.size > 1) files = sortFiles(dir, sortDescending)

        //  fill input list
        val inputs = mutableListOf<String>()
        files.forEach { inputs.add("-i"); inputs.add(it.absolutePath) }

        // create concat filter
        val filterBuilder = StringBuilder()
        // [0:v:0][0:a:0][1:v:0][1:a:0]concat=n=2:v=1:a=1[v][a]
        val isVideo = MediaInfo.hasAudio(files.first().absolutePath)
        for (i in 0..files.lastIndex) {
            // The parts all come from one clip: with an audio stream, [i:a:0] is requested;
            // without one, each part gives only its first stream.
            if (isVideo) filterBuilder.append("[$i:v:0][$i:a:0]") else filterBuilder.append("[$i:0]")
        }
        // n must equal the number of -i inputs.
        if (isVideo) filterBuilder.append("concat=n=${files.size}:v=1:a=1[v][a]")
        else filterBuilder.append("concat=n=${files.size}:v=1:a=0[out]")

        return mutableListOf<String>().let { args ->
            args.add("-y")
            args.addAll(inputs)
            args.addAll(encodeArgs)
            args.add("-filter_complex")
            args.add(filterBuilder.toString())
            if (isVideo) {
                args.add("-map")
                args.add("[v]")
                args.add("-map")
                args.add("[a]")
            } else {
                args.add("-map")
                args.add("[out]")
            }
            args.add(output)
            return args.toTypedArray()
        }
    }

    /**
     * Plain string order on names: descending gives c, b, a; ascending puts "10" before "9".
     */
    protected open fun sortFiles(dir: File, descending: Boolean): Array<File>? {
        val fileArray = dir.listFiles()
        val filesComparator: Comparator<File> = if (descending) {
            // Never returns 0; names in one directory are unique, so ties cannot occur.
            kotlin.Comparator { file1: File, file2: File -> if (file1.name < file2.name) 1 else -1 }
        } else {
            kotlin.Comparator { file1: File, file2: File -> if (file1.name > file2.name) 1 else -1 }
        }
        // sort files
        if (fileArray != null && fileArray.size > 1) Arrays.sort(fileArray, filesComparator)
        return fileArray
    }

    override val type get() = CommandType.ConcatSegment
}

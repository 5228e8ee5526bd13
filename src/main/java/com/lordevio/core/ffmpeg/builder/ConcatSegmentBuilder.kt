/*
 * Builds an ffmpeg argument list that joins every file found in a directory into one output
 * through the concat filter. The directory is listed, sorted by file name when it holds more than
 * one file, and each file becomes its own numbered input. The filter graph then refers to those
 * inputs by index in the same order. Whether audio is carried is decided once, and that choice
 * shapes both the filter string and the -map arguments, which must use the same output labels.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.extensions.Media
import com.lordevio.core.ffmpeg.entity.Command
import java.io.File
import java.util.Arrays
import java.util.Comparator

class ConcatSegmentBuilder(
    input: String, output: String,
    val dir: File,
    val reverse: Boolean = true
) : BaseCommandBuilder(input, output) {

    override val finishTime: Long get() {
        return sourceDuration
    }

    override val cmd: Array<String> get() {
        var segments = dir.listFiles()
        if (segments != null && segments.size > 1) {
            // sort lists the directory again and orders it by name, descending when reverse is
            // true, so by default the inputs run from the highest name to the lowest.
            segments = sort(dir, reverse)
        }

        val splits = ArrayList<String>()
        for (segment in segments) {
            splits.add("-i")
            splits.add(segment.absolutePath)
        }

        val mergeSub = StringBuilder()
        // Only the first segment is probed for an audio stream
        val audio = Media.hasAudio(segments.first().absolutePath)
        // Input indexes follow the array order, so with audio two files give
        // [0:v:0][0:a:0][1:v:0][1:a:0]; without audio only the first stream of each input is fed
        // in, as [0:0][1:0].
        for (i in segments.indices) {
            if (audio) {
                mergeSub.append("[$i:v:0][$i:a:0]")
            } else {
                mergeSub.append("[$i:0]")
            }
        }

        if (audio) {
            mergeSub.append("concat=n=${segments.size}:v=1:a=1[v][a]")
        } else {
            mergeSub.append("concat=n=${segments.size}:v=1:a=0[out]")
        }

        val cmd = ArrayList<String>().apply {
            add("-y")
            addAll(splits)
            addAll(CODEC_LIBX_AND_FAST_AND_STAT)
            add("-filter_complex")
            add(mergeSub.toString())

            // These -map labels must match the concat output labels written above, [v][a] with
            // audio or [out] without.
            if (audio) {
                add("-map")
                add("[v]")
                add("-map")
                add("[a]")
            } else {
                add("-map")
                add("[out]")
            }
            add(output)
        }

        return cmd.toTypedArray()
    }

    override val type: Command.Type get() {
        return Command.Type.ConcatSegment
    }

    /**
     * Names are compared as plain strings, so in ascending order seg10 comes before seg2.
     */
    private fun sort(directory: File, reverse: Boolean): Array<File>? {
        val listFiles = directory.listFiles()
        val comparator = if (reverse) {
            Comparator<File> { o1, o2 ->
                if (o1.name.compareTo(o2.name) < 0) {
                    1
                } else {
                    -1
                }
            }
        } else {
            Comparator<File> { o1, o2 ->
                if (o1.name.compareTo(o2.name) > 0) {
                    1
                } else {
                    -1
                }
            }
        }
        if (listFiles != null && listFiles.size > 1) {
            Arrays.sort(listFiles, comparator)
        }

        return listFiles
    }

}

package app.ffmpeg.commands

import app.storage.StorageDir
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType

/**
 * Reverses one segment: split/[input] → reverse/[input]. Paths are derived from [StorageDir].
 */
class ReverseSegmentExport(
    input: String,
    flag: Boolean = false
) : ReverseExport(
    input = StorageDir.Split.dirPath + "/" + input,
    output = StorageDir.Reverse.dirPath + "/" + input
) {

    /**
     * This type differs from Reverse, so parts from a batch are reported apart from a whole-file
     * reverse.
     */
    override val type: CommandType
        get() = CommandType.ReverseSegment
}

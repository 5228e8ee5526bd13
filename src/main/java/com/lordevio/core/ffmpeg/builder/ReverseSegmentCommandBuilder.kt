/*
 * Reverses one file by name, reading it from the Split directory and writing the same name into
 * the Reverse directory.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.storage.Directory

class ReverseSegmentCommandBuilder(
    input: String,
    val audio: Boolean = false
) : ReverseCommandBuilder(
    "${Directory.Split.path()}/$input", "${Directory.Reverse.path()}/$input"
) {
    override val type: Command.Type
        get() = Command.Type.ReverseSegment
}

/*
 * Reverses one chunk: the same file name is read under SPLIT_PATH and written under REVERSE_PATH.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.ffmpeg.entity.Command

class ReverseSegmentCommandBuilder(input: String, val audio: Boolean = false) : ReverseCommandBuilder(SPLIT_PATH + input, REVERSE_PATH + input, audio) {

    override
    val type: Command.Type
        get() = Command.Type.ReverseSegment
}

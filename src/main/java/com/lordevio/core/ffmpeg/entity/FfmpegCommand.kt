package com.lordevio.core.ffmpeg.entity

import app.ffmpeg.commands.FfmpegCommand2
import app.job.IdGenerator

/**
 * Each instance takes a fresh id from IdGenerator unless one is passed in. Only status and
 * progress can change after construction. A multi-part command reports its progress as part
 * partProgress of partCount + 1 within step partIndex.
 */
class FfmpegCommand(
    val type: CommandType,
    val arguments: Array<String>,
    val duration: Long,
    val input: String? = null,
    val output: String? = null,
    val isMultiPart: Boolean = false,
    val partIndex: Int = 0,
    val partProgress: Int = 0,
    val partCount: Int = 0,
    val id: Long = IdGenerator.nextId(),

    var status: CommandStatus = CommandStatus.Preparing,
    var progress: Int = 0,
    val task: FfmpegCommand2
) {
    /**
     * Ordinals follow declaration order, so inserting an entry shifts later ones.
     */
    enum class CommandType {
        Cut,
        Merge,
        Collage,
        CollagePart,
        Speeds,
        Reverse,
        Music,
        Segment,
        ReverseSegment,
        ConcatSegment,
        ConcatWithoutReEncode,
        BatchReverse,
        Filters,
        StopMotion,
        Mute,
        RenderPhotoAsVideo,
        AddAudio,
        ReEncode,
        CutWithoutReEncode,
        Pad,
        Scale
    }
}

package com.lordevio.core.ffmpeg.entity

import app.ffmpeg.commands.FfmpegCommand2
import app.job.IdGenerator

/**
 * Each instance takes a fresh commandId from IdGenerator unless one is passed in. Only status and
 * progress can change after construction.
 */
class FfmpegCommand(
    val type: CommandType,
    val cmd: Array<String>,
    val jobId: Long,
    val debugLog: String? = null,
    val errorLog: String? = null,
    val audio: Boolean = false,
    val priority: Int = 0,
    val retries: Int = 0,
    val frames: Int = 0,
    val commandId: Long = IdGenerator.instance.nextId(),

    var status: CommandStatus = CommandStatus.Preparing,
    var progress: Int = 0,
    val parent: FfmpegCommand2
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

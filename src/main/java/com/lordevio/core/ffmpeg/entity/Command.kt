/*
 * Describes one ffmpeg run: its arguments, expected length and optional input and output.
 * StackCommand updates its mutable status and progress, finds it by id and uses the index fields
 * in its progress math.
 */
package com.lordevio.core.ffmpeg.entity

import app.job.IdGenerator
import com.lordevio.core.ffmpeg.builder.CommandBuilder

class Command(
        val type: Type,
        val cmd: Array<String>,
        val finishTime: Long,
        val input: String? = null,
        val output: String? = null,
        val hasIndex: Boolean = false,
        val index: Int = 0,
        val subIndex: Int = 0,
        val maxSubIndex: Int = 0,
        val id: Long = IdGenerator.nextId(),
        var status: Status = Status.Preparing,
        var progress: Int = 0,
        var parent: CommandBuilder
) {

    enum class Type {
        Cut,
        Merge,
        Collage,
        Speeds,
        Reverse,
        Music,
        Segment,ReverseSegment,ConcatSegment,BatchReverse, Filters, StopMotion, Mute,
    }
}

/*
 * Produces no command itself: its cmd is empty and its finishTime is 0. buildBatch turns every
 * file in the Split directory into a reverse command for that file.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.storage.Directory

class ReverseBatchCommandBuilder : CommandBuilder() {
    fun buildBatch(): List<CommandBuilder> {
        val segments = Directory.Split.dir().listFiles()
        // A missing or empty directory yields no commands.
        if (segments == null || segments.isEmpty()) return emptyList()

        return mutableListOf<CommandBuilder>().apply {
            for (item in 0 until segments.size) {
                val segment = segments[item].name
                val cmd = ReverseSegmentCommandBuilder(segment).also {
                    it.hasIndex = true
                    // Each child carries this builder's index plus its own position and the last
                    // position, so subIndex runs from 0 to maxSubIndex.
                    it.index = index
                    it.subIndex = item
                    it.maxSubIndex = segments.size - 1
                }
                add(cmd)
            }
        }.toList()
    }

    override val cmd: Array<String>
        get() = arrayOf()

    override val type: Command.Type
        get() = Command.Type.BatchReverse

    override val finishTime: Long
        get() = 0
}

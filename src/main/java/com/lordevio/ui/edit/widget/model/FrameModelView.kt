/*
 * Describes one frame or segment on a timeline. It holds the image source and frame time, a pixel
 * extent, a separate pixel range used by lookups, and source and timeline times in milliseconds.
 * Equality between plain frames checks every field, but when either side is a segment it checks
 * only the source and size fields. isSame gives the looser identity that DiffUtil uses to pair old
 * and new items, while content checks use equals.
 */
package com.lordevio.ui.edit.widget.model

import android.net.Uri

class FrameModelView(
    var frameUri: Uri,
    var frameTimeMicros: Long,
    var frameSize: Int,
    var startPx: Int,
    var endPx: Int,
    var startFindPx: Int,
    var endFindPx: Int,
    var sourceStartMs: Long,
    var sourceEndMs: Long,
    var startMs: Long,
    var endMs: Long,
    var isLast: Boolean,
    var isSegment: Boolean
) {

    fun width() = endPx - startPx


    /**
     * Hashes only fields that equals always compares, so equal objects hash alike even when their
     * layout fields differ.
     */
    override fun hashCode(): Int {
        var result = frameUri.hashCode()
        result = 31 * result + frameTimeMicros.hashCode()
        result = 31 * result + frameSize
        result = 31 * result + sourceStartMs.hashCode()
        result = 31 * result + sourceEndMs.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameModelView) return false

        if (sourceStartMs != other.sourceStartMs) return false
        if (sourceEndMs != other.sourceEndMs) return false
        if (frameUri != other.frameUri) return false
        if (frameTimeMicros != other.frameTimeMicros) return false
        if (frameSize != other.frameSize) return false
        // Layout and timing fields count only when neither side is a segment.
        if (!isSegment && !other.isSegment) {
            if (startPx != other.startPx) return false
            if (endPx != other.endPx) return false
            if (startFindPx != other.startFindPx) return false
            if (endFindPx != other.endFindPx) return false
            if (startMs != other.startMs) return false
            if (endMs != other.endMs) return false
            if (isLast != other.isLast) return false
            if (isSegment != other.isSegment) return false
        }
        return true
    }


    /**
     * For segments, identity is full equality. For frames, it is the same source, frame time and
     * source range, so a moved or resized frame is still the same item.
     */
    fun isSame(other: Any?): Boolean {
        if (isSegment) {
            return this == other
        }
        if (this === other) return true
        if (other !is FrameModelView) return false
        if (frameUri != other.frameUri) return false
        if (frameTimeMicros != other.frameTimeMicros) return false
        if (sourceStartMs != other.sourceStartMs) return false
        if (sourceEndMs != other.sourceEndMs) return false
        return true
    }

    class DiffUtil(val new: List<FrameModelView>, val old: List<FrameModelView>?) :
        androidx.recyclerview.widget.DiffUtil.Callback() {
        override fun getOldListSize() = old?.size ?: 0
        override fun getNewListSize() = new.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newOne = new[newItemPosition]
            // A null old list reports size 0, so this is never reached with it.
            val oldOne = old?.get(oldItemPosition)

            return newOne.isSame(oldOne)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newOne = new[newItemPosition]
            val oldOne = old?.get(oldItemPosition)

            return newOne == oldOne
        }

    }
}

/*
 * Describes one timeline thumbnail cell: its source URI and frame timestamp, its pixel range, and
 * its time range both in source milliseconds and in the composite. equals and isSameFrame drive
 * the nested DiffUtil callback. Placeholder cells compare on fewer fields, so layout-only changes
 * to them do not count as content changes.
 */
package editframe

import android.net.Uri
import androidx.recyclerview.widget.DiffUtil

class FrameInfo(
    val frameUri: Uri,
    val timestampUs: Long,
    val left: Int,
    /** на таймлайне */
    val offsetStart: Int,

    val offsetEnd: Int,
    /** на таймлайне */
    val trackStart: Int,

    val trackEnd: Int,
    /** в ms */
    val startPosition: Long,

    val endPosition: Long,
    /** в composite */
    val startTime: Long,

    val endTime: Long,
    val isLast: Boolean,
    val isPlaceholder: Boolean
) {

    /**
     * Source fields and width always count. The layout and composite-time fields are compared only
     * when neither side is a placeholder, so a placeholder equals any cell with the same source
     * range, URI, timestamp and width.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameInfo) return false
        if (startPosition != other.startPosition) return false
        if (endPosition != other.endPosition) return false
        if (frameUri != other.frameUri) return false
        if (timestampUs != other.timestampUs) return false
        if (left != other.left) return false
        if (!isPlaceholder && !other.isPlaceholder) {
            if (offsetStart != other.offsetStart) return false
            if (offsetEnd != other.offsetEnd) return false
            if (trackStart != other.trackStart) return false
            if (trackEnd != other.trackEnd) return false
            if (startTime != other.startTime) return false
            if (endTime != other.endTime) return false
            if (isLast != other.isLast) return false
            if (isPlaceholder != other.isPlaceholder) return false
        }
        return true
    }

    /**
     * Hashes only the fields that equals always checks, so cells made equal by the placeholder
     * rule still hash the same.
     */
    override fun hashCode(): Int {
        var result = frameUri.hashCode()
        result = 31 * result + timestampUs.hashCode()
        result = 31 * result + left
        result = 31 * result + startPosition.hashCode()
        result = 31 * result + endPosition.hashCode()
        return result
    }

    /**
     * A real cell matches on URI, timestamp and source range, ignoring width and layout. A
     * placeholder falls back to equals, which also checks width.
     */
    fun isSameFrame(other: Any?): Boolean {
        if (isPlaceholder) return this == other
        if (this === other) return true
        if (other !is FrameInfo) return false
        if (frameUri != other.frameUri) return false
        if (timestampUs != other.timestampUs) return false
        if (startPosition != other.startPosition) return false
        if (endPosition != other.endPosition) return false
        return true
    }

    /**
     * A null old list counts as empty, so every new item is reported as inserted.
     */
    class DiffCallback(
        private val newList: List<FrameInfo>,
        private val oldList: List<FrameInfo>?
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            newList[newItemPosition].isSameFrame(oldList?.get(oldItemPosition))

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            newList[newItemPosition] == oldList?.get(oldItemPosition)

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList?.size ?: 0
    }
}

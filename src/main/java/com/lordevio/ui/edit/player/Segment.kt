/*
 * Describes one clip of a source between startMs and endMs with a transition, and parcels itself
 * so the edit state can be passed between components.
 */
package com.lordevio.ui.edit.player

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.ffmpeg.entity.Transition

data class Segment(
    val source: Source,
    val startMs: Long,
    val endMs: Long,
    val transition: Transition = Transition.NONE
) : Parcelable {
    /**
     * Covers the whole source, from 0 to its duration, with no transition.
     */
    constructor(source: Source) : this(source, 0, source.durationMs)

    /**
     * Both derived values are fixed at construction; isWhole decides whether SourceComposite clips
     * this segment.
     */
    val isWhole = startMs == 0L && endMs == source.durationMs

    val duration = endMs - startMs

    /**
     * Reads the fields in the same order writeToParcel writes them: source, start, end, transition
     * ordinal.
     */
    constructor(source: Parcel) : this(
        source.readParcelable(Source::class.java.classLoader)!!,
        source.readLong(),
        source.readLong(),
        Transition.values()[source.readInt()]
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeParcelable(source, 0)
            writeLong(startMs)
            writeLong(endMs)
            // Transition is parceled by enum ordinal, so reordering Transition values changes what
            // stored parcels decode to.
            writeInt(transition.ordinal)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Segment> {
            override fun createFromParcel(source: Parcel) = Segment(source)

            override fun newArray(size: Int): Array<Segment?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package com.lordevio.core.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Playback snapshot sent as a Parcelable. The write and read orders must match field for field.
 */
class State(
    val timestamp: Long,
    val isPlaying: Boolean,
    val name: String?,
    val index: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        // Boolean travels as an int; on read, any value other than 1 means false.
        dest.writeInt(if (isPlaying) 1 else 0)
        dest.writeString(name)
        dest.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this(
        timestamp = source.readLong(),
        isPlaying = 1 == source.readInt(),
        name = source.readString(),
        index = source.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
            override fun createFromParcel(source: Parcel): State {
                return State(source)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package com.lordevio.core.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Saved result of a command (id, success, output path, error string resource) sent as a
 * Parcelable. The write and read orders must match field for field.
 */
class State(
    val id: Long,
    val isSuccess: Boolean,
    val output: String?,
    val errorMessage: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // Boolean travels as an int; on read, any value other than 1 means false.
        dest.writeInt(if (isSuccess) 1 else 0)
        dest.writeString(output)
        dest.writeInt(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this(
        id = source.readLong(),
        isSuccess = 1 == source.readInt(),
        output = source.readString(),
        errorMessage = source.readInt()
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

/*
 * Holds the result of a download (success flag, id and file path) as a Parcelable, writing and
 * reading its fields in the same fixed order.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable

data class DownloadData(
    val success: Boolean,
    val id: String,
    val filePath: String,
) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes. Any nonzero int becomes true, and a null
     * string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0 and decoded by the constructor.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(filePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadData> = object : Parcelable.Creator<DownloadData> {
            override fun createFromParcel(parcel: Parcel): DownloadData {
                return DownloadData(parcel)
            }

            override fun newArray(size: Int): Array<DownloadData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

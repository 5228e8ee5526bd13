/*
 * Pairs a count with a FrameRepeatMode as one selectable option. SelectTypeData writes and reads
 * these inline, with no class header, inside its own parcel.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable

data class SelectVariant(
    val count: Int,
    val additionType: FrameRepeatMode,
) : Parcelable {
    /**
     * Reads the count and then the mode name, in writeToParcel order. A null or unknown name
     * throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        FrameRepeatMode.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        // The enum is stored by its name, so renaming a FrameRepeatMode constant stops it from
        // being read back.
        parcel.writeString(additionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectVariant> = object : Parcelable.Creator<SelectVariant> {
            override fun createFromParcel(parcel: Parcel): SelectVariant {
                return SelectVariant(parcel)
            }

            override fun newArray(size: Int): Array<SelectVariant?> {
                return arrayOfNulls(size)
            }
        }
    }
}

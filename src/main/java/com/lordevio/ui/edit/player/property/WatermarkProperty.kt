package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import effects.WatermarkFilter
import render.Filter
import utils.generateId

class WatermarkProperty(id: String = generateId()) : BaseFilterProperty<String>(
    "watermark", 0f, 1f, id
) {

    override fun createFilter(): Filter = WatermarkFilter()

    companion object WatermarkPropertyCompanion {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkProperty> {
            override fun createFromParcel(source: Parcel) = WatermarkProperty(source)
            override fun newArray(size: Int): Array<WatermarkProperty?> = arrayOfNulls(size)
        }
    }

    /**
     * The string written by writeToParcel is read back and passed in the id position. A null
     * string throws.
     */
    constructor(source: Parcel) : this(source.readString()!!)

    override fun copy() = WatermarkProperty(value)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only this string is parcelled.
        dest.writeString(value)
    }

    override fun describeContents() = 0
}

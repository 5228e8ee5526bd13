package com.lordevio.core.data.predict.entity

import android.os.Parcel
import android.os.Parcelable
import mh.c_2

data class Placement(
    @c_2("offer") val offer: Offer,
    @c_2("placement_id") val placement: String,
    @c_2("split_id") private val splitId: String,
    @c_2("test_id") private val testId: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Offer goes first and inline, and createFromParcel reads it back first through
            // Offer.CREATOR.
            offer.writeToParcel(this, flags)
            writeString(placement)
            writeString(splitId)
            // Only testId may be null. The placement and splitId strings are read back with !! and
            // throw if null.
            writeString(testId)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Placement> {
            override fun createFromParcel(parcel: Parcel): Placement {
                return Placement(
                    offer = Offer.CREATOR.createFromParcel(parcel),
                    placement = parcel.readString()!!,
                    splitId = parcel.readString()!!,
                    testId = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Placement?> {
                return arrayOfNulls(size)
            }
        }

    }
}

/*
 * Placement links an Offer to a placement id, a split id and an optional test id, mapped to Gson
 * names and parcelled for Android. The Offer is written first in its own layout, so reading must
 * begin with Offer.CREATOR before the three strings.
 */
package com.lordevio.core.data.predict.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Placement(
    @SerializedName("offer") val offer: Offer,
    @SerializedName("placement_id") val placement: String,
    @SerializedName("split_id") private val splitId: String,
    @SerializedName("test_id") private val testId: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            offer.writeToParcel(this, flags)
            writeString(placement)
            writeString(splitId)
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

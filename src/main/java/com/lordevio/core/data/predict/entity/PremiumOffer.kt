/*
 * PremiumOffer holds an id, a placement and three optional skus, skuMonth, skuYear and skuForever,
 * passed between Android components as a Parcelable. The fields are written as five strings in
 * declaration order and read back in that same order, so reordering one side without the other
 * shifts every later field.
 */
package com.lordevio.core.data.predict.entity

import android.os.Parcel
import android.os.Parcelable

data class PremiumOffer(
    val id: String,
    val placement: String,
    val skuMonth: String?,
    val skuYear: String?,
    val skuForever: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(placement)
            writeString(skuMonth)
            writeString(skuYear)
            writeString(skuForever)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PremiumOffer> {
            override fun createFromParcel(parcel: Parcel): PremiumOffer {
                return PremiumOffer(
                    id = parcel.readString()!!,
                    placement = parcel.readString()!!,
                    skuMonth = parcel.readString(),
                    skuYear = parcel.readString(),
                    skuForever = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PremiumOffer?> {
                return arrayOfNulls(size)
            }
        }
    }

}

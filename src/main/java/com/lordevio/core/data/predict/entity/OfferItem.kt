/*
 * OfferItem holds a sku and payload plus four optional numbers, price, value and their discount
 * forms, mapped to Gson names and carried as a Parcelable. writeToParcel and createFromParcel
 * share a fixed field order, with each nullable number prefixed by a presence flag.
 */
package com.lordevio.core.data.predict.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OfferItem(
    @SerializedName("sku") val sku: String,
    @SerializedName("payload") val payload: String,
    @SerializedName("price") private val price: Float?,
    @SerializedName("value") private val value: Int?,
    @SerializedName("discount_price") private val discountPrice: Float?,
    @SerializedName("discount_value") private val discountValue: Int?
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OfferItem> {
            override fun createFromParcel(parcel: Parcel): OfferItem {
                return OfferItem(
                    sku = parcel.readString()!!,
                    payload = parcel.readString()!!,
                    price = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    value = if (parcel.readInt() == 0) null else parcel.readInt(),
                    discountPrice = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    discountValue = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<OfferItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(sku)
            writeString(payload)
            // Flag 1 goes before the value and 0 stands alone for null, matching the reader's
            // order.
            price?.let {
                writeInt(1); writeFloat(it)
            } ?: writeInt(0)
            value?.let {
                writeInt(1); writeInt(it)
            } ?: writeInt(0)
            discountPrice?.let {
                writeInt(1); writeFloat(it)
            } ?: writeInt(0)
            discountValue?.let {
                writeInt(1); writeInt(it)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}

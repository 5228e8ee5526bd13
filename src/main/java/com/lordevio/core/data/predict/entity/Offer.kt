/*
 * Offer pairs an item id with its list of OfferItem entries, mapped to the Gson names item_id and
 * subitems and passed between Android components as a Parcelable. The parcel layout is the id,
 * then the item count, then each item in order, and createFromParcel must read in that same
 * sequence.
 */
package com.lordevio.core.data.predict.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Offer(
    @SerializedName("item_id") val id: String,
    @SerializedName("subitems") val items: List<OfferItem>
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Offer> {
            override fun createFromParcel(parcel: Parcel): Offer {
                val id = parcel.readString()
                val size = parcel.readInt()
                val items = ArrayList<OfferItem>(size)
                repeat(size) {
                    items.add(OfferItem.CREATOR.createFromParcel(parcel))
                }
                return Offer(id!!, items)
            }

            override fun newArray(size: Int): Array<Offer?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Holds the rows of int arrays that PredictApi.mainList returns, and makes them Parcelable so they
 * can be passed between Android components. The parcel holds a single list, written by writeList
 * and read back by readList.
 */
package com.lordevio.core.data.predict

import android.os.Parcel
import android.os.Parcelable

data class Orders(
    val data: MutableList<IntArray>
) : Parcelable {
    /**
     * Reads the list back into a new ArrayList, using the IntArray class loader for the elements
     * that writeToParcel wrote.
     */
    constructor(source: Parcel) : this(
        ArrayList<IntArray>().apply { source.readList(this, IntArray::class.java.classLoader) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(this.data)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Orders> = object : Parcelable.Creator<Orders> {
            override fun createFromParcel(source: Parcel): Orders {
                return Orders(source)
            }

            override fun newArray(size: Int): Array<Orders?> {
                return arrayOfNulls(size)
            }
        }
    }
}

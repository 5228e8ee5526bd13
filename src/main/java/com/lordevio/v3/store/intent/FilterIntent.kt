/*
 * Wraps a `Filter` together with an optional `Uri` so the pair can be passed as a `Parcelable`.
 */
package com.lordevio.v3.store.intent

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Filter

class FilterIntent(val filter: Filter, val uri: Uri?) : Parcelable {

    /**
     * Reads in the same order that `writeToParcel` writes: the filter's ordinal as a boxed Int,
     * then the Uri. The ordinal is turned back into a filter through `Filter.values()`, so the
     * enum's order must match between the writer and the reader.
     */
    constructor(source: Parcel) : this(
            Filter.values()[source.readValue(Int::class.java.classLoader) as Int],
            source.readParcelable(Uri::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(filter.ordinal)
        dest.writeParcelable(uri, flags)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FilterIntent> = object : Parcelable.Creator<FilterIntent> {

            override fun createFromParcel(source: Parcel) = FilterIntent(source)

            override fun newArray(size: Int) = arrayOfNulls<FilterIntent>(size)
        }
    }
}

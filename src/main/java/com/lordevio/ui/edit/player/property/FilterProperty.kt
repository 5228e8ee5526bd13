package com.lordevio.ui.edit.player.property

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.ui.callback.SlideListener
import com.lordevio.core.items.Filter
import filters.Filter2
import app.job.IdGenerator

class FilterProperty(
    key: Filter,
    start: Float = 0f,
    end: Float = 1f,
    id: String = IdGenerator.nextId().toString(),
    val params: Bundle = Bundle()
) : BaseFilterProperty<Filter>(key, start, end, id) {

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        Filter.values()[source.readInt()],
        source.readFloat(),
        source.readFloat(),
        source.readString()!!,
        source.readParcelable<Bundle>(Bundle::class.java.classLoader)!!
    )

    /**
     * A bundle with no stored intensity reads as 1, and createFilter passes that value to any new
     * SlideListener filter.
     */
    private fun readIntensity(bundle: Bundle) =
        bundle.getFloat("i", 1f)

    private fun writeIntensity(bundle: Bundle, intensity: Float) =
        bundle.putFloat("i", intensity)

    override fun createFilter(): Filter2 {
        return value.builder().apply {
            (this as? SlideListener)?.onSlide(readIntensity(params))
        }
    }

    override fun copy(): FilterProperty {
        // Cloning the bundle keeps later intensity changes on one copy from reaching the other;
        // the copy also builds its own filter on first use.
        return FilterProperty(value, start, end, propertyId, params.clone() as Bundle)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The ordinal is looked up in Filter.values() when read back, so the enum's entry order
        // must be the same on both sides.
        dest.writeInt(value.ordinal)
        dest.writeFloat(start)
        dest.writeFloat(end)
        dest.writeString(propertyId)
        dest.writeParcelable(params, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    var intensity: Float
        get() = readIntensity(params)
        set(value) = updateIntensity(value)

    /**
     * Reading filter here builds and caches the filter if it does not exist yet.
     */
    fun isAdjustable() =
        filter is SlideListener

    /**
     * Filters that are not a SlideListener ignore the new value, so intensity keeps returning the
     * stored value or the default of 1.
     */
    private fun updateIntensity(value: Float) {
        filter.also { filter ->
            if (filter is SlideListener) {
                writeIntensity(params, value)
                filter.onSlide(value)
            }
        }
    }

    val key: Filter
        get() = value

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterProperty> =
            object : Parcelable.Creator<FilterProperty> {
                override fun createFromParcel(source: Parcel): FilterProperty {
                    return FilterProperty(source)
                }

                override fun newArray(size: Int): Array<FilterProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import filters.AdjustFilter
import filters.Filter2
import app.job.IdGenerator

class ColorAdjustProperty(
    val brightness: Float,
    val contrast: Float,
    val saturation: Float,
    id: String = IdGenerator.nextId().toString()
) : BaseFilterProperty<String>("color_adjust_filter", 0f, 1f, id) {

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readString()!!
    )

    override fun createFilter(): Filter2 = AdjustFilter().apply {
        setBrightness(brightness)
        setContrast(contrast)
        setSaturation(saturation)
    }

    /**
     * Keeps the id, so the copy stands for the same property; start and end are not carried over
     * and restart at 0 and 1.
     */
    override fun copy(): ColorAdjustProperty {
        return ColorAdjustProperty(brightness, contrast, saturation, propertyId)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(brightness)
        dest.writeFloat(contrast)
        dest.writeFloat(saturation)
        dest.writeString(propertyId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorAdjustProperty> =
            object : Parcelable.Creator<ColorAdjustProperty> {
                override fun createFromParcel(source: Parcel): ColorAdjustProperty {
                    return ColorAdjustProperty(source)
                }

                override fun newArray(size: Int): Array<ColorAdjustProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

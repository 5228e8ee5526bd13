/*
 * Describes a watermark edit whose filter is an overlay in the bottom-right corner, and passes the
 * range 0 to 1 to the base class. It copies and parcels itself by its id alone.
 */
package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import app.job.IdGenerator
import app.overlay.WatermarkOverlay
import com.lordevio.ui.edit.player.property.watermark.WatermarkPosition
import filters.Filter2

class WatermarkProperty(id: String = IdGenerator.nextId().toString()) : BaseFilterProperty<String>(
    "watermark", 0f, 1f, id
) {

    override fun createFilter(): Filter2 = WatermarkOverlay(WatermarkPosition.RIGHT_BOTTOM_CORNER)

    companion object WatermarkPropertyCompanion {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkProperty> {
            override fun createFromParcel(source: Parcel) = WatermarkProperty(source)
            override fun newArray(size: Int): Array<WatermarkProperty?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads back the single string written by writeToParcel; a null string throws.
     */
    constructor(source: Parcel) : this(source.readString()!!)

    /**
     * The copy keeps the same id rather than generating a new one.
     */
    override fun copy() = WatermarkProperty(propertyId)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the id is parcelled.
        dest.writeString(propertyId)
    }

    override fun describeContents() = 0
}

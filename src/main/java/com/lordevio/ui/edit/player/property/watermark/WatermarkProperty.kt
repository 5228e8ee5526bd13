/*
 * A filter property that places a watermark overlay at a chosen position for a span from start to
 * end. It can be copied, and it can be written to and rebuilt from a Parcel through CREATOR.
 */
package com.lordevio.ui.edit.player.property.watermark

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.edit.player.property.BaseFilterProperty
import filters.Filter2
import app.job.IdGenerator
import app.overlay.WatermarkOverlay

class WatermarkProperty : BaseFilterProperty<String> {
    private val position: WatermarkPosition

    /**
     * Reads id, start and end in the same order that writeToParcel writes them, so both sides must
     * change together.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readFloat(), source.readFloat())

    /**
     * By default it gets a fresh id from IdGenerator, the full 0 to 1 span and the right bottom
     * corner; the literal "watermark" goes to the base as its first argument.
     */
    constructor(
        id: String = IdGenerator.nextId().toString(),
        start: Float = 0f,
        end: Float = 1f,
        position: WatermarkPosition = WatermarkPosition.RIGHT_BOTTOM_CORNER
    ) : super("watermark", start, end, id) {
        this.position = position
    }

    /**
     * Each call builds a new WatermarkOverlay for the stored position.
     */
    override fun createFilter(): Filter2 = WatermarkOverlay(position)

    /**
     * The copy keeps the same propertyId rather than generating a new one.
     */
    override fun copy() = WatermarkProperty(propertyId, start, end, position)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(propertyId)
        dest.writeFloat(start)
        dest.writeFloat(end)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkProperty> = object : Parcelable.Creator<WatermarkProperty> {
            override fun createFromParcel(source: Parcel): WatermarkProperty {
                return WatermarkProperty(source)
            }

            override fun newArray(size: Int): Array<WatermarkProperty?> {
                return arrayOfNulls(size)
            }
        }
    }
}

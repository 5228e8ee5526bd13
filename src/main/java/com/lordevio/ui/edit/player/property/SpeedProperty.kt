package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import app.job.IdGenerator

class SpeedProperty(
    key: PlaybackSpeed,
    var speed: Float,
    start: Float = 0f,
    end: Float = 1f,
    id: String = IdGenerator.nextId().toString()
) : Property<PlaybackSpeed>(key, start, end, id) {

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        PlaybackSpeed.values()[source.readInt()],
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readString()!!
    )

    val speedType: PlaybackSpeed get() = value

    val key: PlaybackSpeed get() = value

    // Negative speeds encode slow motion as the reciprocal factor
    val playbackRate: Float
        get() = if (speed > 0f) speed else 1f / -speed

    /**
     * Keeps the id and the current speed, so the copy stands for the same property with the same
     * settings.
     */
    override fun copy(): SpeedProperty {
        return SpeedProperty(value, speed, start, end, propertyId)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the Parcel constructor: ordinal, speed, start, end, id. On read,
        // the ordinal is looked up in PlaybackSpeed.values().
        dest.writeInt(value.ordinal)
        dest.writeFloat(speed)
        dest.writeFloat(start)
        dest.writeFloat(end)
        dest.writeString(propertyId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpeedProperty> =
            object : Parcelable.Creator<SpeedProperty> {
                override fun createFromParcel(source: Parcel): SpeedProperty {
                    return SpeedProperty(source)
                }

                override fun newArray(size: Int): Array<SpeedProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Sticker
import filters.Filter2
import app.overlay.CachedImageOverlay
import app.job.IdGenerator

/**
 * The defaults give a transform with no offset, rotation or skew and a scale of 1, while alpha
 * defaults to 0 and isVisible to false.
 */
class StickerProperty(
    key: Sticker,
    start: Float = 0f,
    end: Float = 1f,
    isVisible: Boolean = false,
    id: String = IdGenerator.nextId().toString(),
    translateX: Float = 0f,
    translateY: Float = 0f,
    rotation: Float = 0f,
    skew: Float = 0f,
    scaleX: Float = 1f,
    scaleY: Float = 1f,
    alpha: Float = 0f
) : MoveProperty<Sticker>(
    key,
    start,
    end,
    id,
    translateX,
    translateY,
    rotation,
    skew,
    scaleX,
    scaleY,
    alpha
) {
    var isVisible = isVisible

    val sticker: Sticker get() = value

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        Sticker.values()[source.readInt()],
        source.readFloat(),
        source.readFloat(),
        source.readInt() == 1,
        source.readString()!!,
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat()
    )

    override fun createFilter(): Filter2 {
        return CachedImageOverlay(propertyId)
    }

    /**
     * Takes a snapshot of the current transform values and visibility; the filter is not copied
     * and is rebuilt on first use.
     */
    override fun copy(): StickerProperty {
        return StickerProperty(
            value,
            start,
            end,
            isVisible,
            propertyId,
            translateX,
            translateY,
            rotation,
            skew,
            scaleX,
            scaleY,
            alpha
        )
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value.ordinal)
        dest.writeFloat(start)
        dest.writeFloat(end)
        // Visibility travels as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeString(propertyId)
        dest.writeFloat(translateX)
        dest.writeFloat(translateY)
        dest.writeFloat(rotation)
        dest.writeFloat(skew)
        dest.writeFloat(scaleX)
        dest.writeFloat(scaleY)
        dest.writeFloat(alpha)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerProperty> =
            object : Parcelable.Creator<StickerProperty> {
                override fun createFromParcel(source: Parcel): StickerProperty {
                    return StickerProperty(source)
                }

                override fun newArray(size: Int): Array<StickerProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

package com.lordevio.ui.collage.processing

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.gallery.entity.MediaType

class CollageProcessingData(
    val items: List<CollageItem>,
    val enabled: Boolean,
    val radius: Float,
    val distance: Float,
    val background: CollageBackground,
    val offsetX: Int,
    val offsetY: Int
) : Parcelable {

    /**
     * Order mirrors writeToParcel: item list, enabled flag as an int, radius, distance,
     * background, then both offsets.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CollageItem.CREATOR)!!,
        1 == source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readParcelable<CollageBackground>(CollageBackground::class.java.classLoader)!!,
        source.readInt(),
        source.readInt()
    )

    /**
     * Also true for an empty item list.
     */
    fun hasNoVideo() = items.none { it.item.type == MediaType.Video }

    // True unless the background is a plain color with no radius, no distance and no image items
    fun needsBackground() = !background.hasColor() || radius != 0f || getImageItems().isNotEmpty() || distance != 0f

    fun getImageItems() = items.filter { it.item.type == MediaType.Image }

    fun getVideoItems() = items.filter { it.item.type == MediaType.Video }

    /**
     * Longest item duration, or 0 when there are no items. Every item's duration is recomputed on
     * each read.
     */
    /** The rendered frame's size: the last two values, which the collage view sets to 1440 × 1440. */
    val width: Int get() = offsetX
    val height: Int get() = offsetY

    /** Read by the export command: the loop flag, the background colour, the items by kind. */
    val repeat: Boolean get() = enabled
    val color: String get() = backgroundHex
    val isImage: Boolean get() = hasNoVideo()
    fun duration(): Long = maxDuration
    fun needFrame(): Boolean = needsBackground()
    fun videos(): List<CollageItem> = getVideoItems()
    fun photos(): List<CollageItem> = getImageItems()

    val maxDuration: Long
        get() = items.maxOfOrNull { it.duration } ?: 0L

    // Color as "#RRGGBB", the alpha byte is dropped
    val backgroundHex: String
        get() = if (background.hasColor())
            "#" + Integer.toHexString(background.color!!).substring(2)
        else
            "#000000"

    override fun describeContents() = 0

    /**
     * Must stay in step with the Parcel constructor. The flag goes out as 1 or 0 and reads back as
     * true only for 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(items)
        writeInt((if (enabled) 1 else 0))
        writeFloat(radius)
        writeFloat(distance)
        writeParcelable(background, 0)
        writeInt(offsetX)
        writeInt(offsetY)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageProcessingData> = object : Parcelable.Creator<CollageProcessingData> {
            override fun createFromParcel(source: Parcel): CollageProcessingData = CollageProcessingData(source)
            override fun newArray(size: Int): Array<CollageProcessingData?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one collage cell: the media item it shows, its layout rectangle, and the user's zoom and
 * pan. It is Parcelable, and the Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package com.lordevio.ui.collage.widget.models

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import app.util.generateUUID
import com.lordevio.ui.gallery.entity.MediaItem

data class CellModel(
    val id: String = generateUUID(),
    val item: MediaItem,
    var bound: RectF = RectF(),
    var scale: Float = 1f,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f
) : Parcelable {

    /**
     * The order is id, item, bound, scale, offsetX, offsetY, matching writeToParcel; each !!
     * throws if that slot reads back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable<MediaItem>(MediaItem::class.java.classLoader)!!,
        parcel.readParcelable(RectF::class.java.classLoader)!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(item, 0)
        parcel.writeParcelable(bound, 0)
        parcel.writeFloat(scale)
        parcel.writeFloat(offsetX)
        parcel.writeFloat(offsetY)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CellModel> = object : Parcelable.Creator<CellModel> {
            override fun createFromParcel(parcel: Parcel): CellModel = CellModel(parcel)
            override fun newArray(size: Int): Array<CellModel?> = arrayOfNulls(size)
        }
    }

}

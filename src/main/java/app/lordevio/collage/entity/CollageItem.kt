/*
 * Holds one placed image for rendering: its asset, bounding rectangle, scale and offsets, all
 * read-only. Unlike CellModel it has no id and stores the offsets as Int. It parcels the asset
 * inline, then bound, scale and offsets, and the parcel constructor reads them back in that order.
 */
package app.lordevio.collage.entity

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class CollageItem(
    val item: CollageImageAsset,
    val bound: RectF,
    val scale: Float,
    val offsetX: Int,
    val offsetY: Int
) : Parcelable {
    /**
     * The asset is read first through its CREATOR without a type tag, matching item.writeToParcel
     * writing it inline. The offsets are read with readInt to match writeInt.
     */
    constructor(parcel: Parcel) : this(
        item = CollageImageAsset.CREATOR.createFromParcel(parcel),
        bound = parcel.readParcelable<RectF>(CollageItem::class.java.classLoader)!!,
        scale = parcel.readFloat(),
        offsetX = parcel.readInt(),
        offsetY = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            item.writeToParcel(this, flags)
            writeParcelable(bound, flags)
            writeFloat(scale)
            writeInt(offsetX)
            writeInt(offsetY)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollageItem> {

        override fun createFromParcel(source: Parcel): CollageItem {
            return CollageItem(source)
        }

        override fun newArray(size: Int): Array<CollageItem?> {
            return arrayOfNulls(size)
        }
    }

}

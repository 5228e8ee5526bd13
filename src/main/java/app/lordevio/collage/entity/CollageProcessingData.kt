/*
 * Bundles everything needed to render a collage: the placed items, a repeat flag that defaults to
 * true, corner radius, background, and output width and height. Items are parcelled as a count
 * followed by each item inline. The remaining fields follow in declaration order.
 */
package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable

data class CollageProcessingData(
    val items: List<CollageItem>,
    val repeat: Boolean = true,
    val cornerRadius: Float,
    val background: CollageBackground,
    val width: Int,
    val height: Int
) : Parcelable {

    /**
     * List(n) calls the CREATOR n times in turn, so items come back in the order they were
     * written; a count of 0 gives an empty list. repeat is stored as 1 or 0, and any nonzero value
     * reads as true.
     */
    constructor(parcel: Parcel) : this(
        items = with(parcel) { List(readInt()) { CollageItem.CREATOR.createFromParcel(this) } },
        repeat = parcel.readInt() != 0,
        cornerRadius = parcel.readFloat(),
        background = CollageBackground.CREATOR.createFromParcel(parcel),
        width = parcel.readInt(),
        height = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, flags) }
            writeInt(if (repeat) 1 else 0)
            writeFloat(cornerRadius)
            // The background is written inline, so the constructor must read it through
            // CollageBackground.CREATOR at this same position.
            background.writeToParcel(this, flags)
            writeInt(width)
            writeInt(height)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollageProcessingData> {

        override fun createFromParcel(source: Parcel): CollageProcessingData {
            return CollageProcessingData(source)
        }

        override fun newArray(size: Int): Array<CollageProcessingData?> {
            return arrayOfNulls(size)
        }
    }
}

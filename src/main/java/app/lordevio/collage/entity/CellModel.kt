/*
 * Holds one collage cell: an image asset, its bounding rectangle and mutable scale and offsets,
 * with a random UUID string as the default id. It is Parcelable and writes id, the asset inline,
 * bound, scale, offsetX and offsetY, and the parcel constructor reads them back in that same
 * order.
 */
package app.lordevio.collage.entity

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class CellModel(
    val id: String = UUID.randomUUID().toString(),
    val item: CollageImageAsset,
    val bound: RectF = RectF(),
    var scale: Float = 1f,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f
) : Parcelable {
    /**
     * The asset is read through its CREATOR with no type tag, which matches item.writeToParcel
     * writing it inline; a null id or bound in the parcel makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        item = CollageImageAsset.CREATOR.createFromParcel(parcel),
        bound = parcel.readParcelable<RectF>(CellModel::class.java.classLoader)!!,
        scale = parcel.readFloat(),
        offsetX = parcel.readFloat(),
        offsetY = parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        item.writeToParcel(parcel, flags)
        parcel.writeParcelable(bound, flags)
        parcel.writeFloat(scale)
        parcel.writeFloat(offsetX)
        parcel.writeFloat(offsetY)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CellModel> {

        override fun createFromParcel(source: Parcel): CellModel {
            return CellModel(source)
        }

        override fun newArray(size: Int): Array<CellModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one chosen image by its thumbnail Uri and full Uri, plus width and height that default
 * to -1 when unknown. It parcels both Uris as tagged Parcelables and then the two ints.
 */
package app.lordevio.collage.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CollageImageAsset(
    val thumb: Uri,
    val url: Uri,
    val width: Int = -1,
    val height: Int = -1
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes. The class loader lets readParcelable resolve the
     * Uri class, and !! throws if a null Uri was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Uri>(CollageImageAsset::class.java.classLoader)!!,
        parcel.readParcelable<Uri>(CollageImageAsset::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(thumb, flags)
        parcel.writeParcelable(url, flags)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollageImageAsset> {

        override fun createFromParcel(source: Parcel): CollageImageAsset {
            return CollageImageAsset(source)
        }

        override fun newArray(size: Int): Array<CollageImageAsset?> {
            return arrayOfNulls(size)
        }
    }
}

package editor.video.motion.fast.slow.core.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A product on sale under one or more SKU codes. The first code is the product's own: it is the
 * one bought and priced (sku) and the name it is reported under (alias); the others are alternate
 * codes of the same product, which count as owning it.
 */
class InApp(vararg val skus: String) : Parcelable {

    val sku: String
        get() = skus[0]

    val alias: String
        get() = skus[0]

    constructor(parcel: Parcel) : this(*parcel.createStringArray()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringArray(skus)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean = other is InApp && other.skus.contentEquals(skus)

    override fun hashCode(): Int = skus.contentHashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InApp> = object : Parcelable.Creator<InApp> {
            override fun createFromParcel(parcel: Parcel): InApp = InApp(parcel)

            override fun newArray(size: Int): Array<InApp?> = arrayOfNulls(size)
        }
    }
}

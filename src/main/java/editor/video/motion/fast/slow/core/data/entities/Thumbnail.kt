/*
 * Holds an image url with its width and height as a Parcelable, written and read in url, width,
 * height order.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * width and height default to 0 when a size is not known.
 */
data class Thumbnail(
        val url: String,
        val width: Int = 0,
        val height: Int = 0
) : Parcelable {
    /**
     * The two ints are read in write order: width first, then height. Swapping them would silently
     * transpose the size.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeInt(width)
        writeInt(height)
    }

    companion object {
        /**
         * The static CREATOR field lets readParcelable rebuild Thumbnail objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnail> = object : Parcelable.Creator<Thumbnail> {
            override fun createFromParcel(source: Parcel): Thumbnail = Thumbnail(source)
            override fun newArray(size: Int): Array<Thumbnail?> = arrayOfNulls(size)
        }
    }
}

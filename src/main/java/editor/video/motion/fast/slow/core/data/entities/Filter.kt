/*
 * Holds a filter's mini value, source and name as a Parcelable. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * mini defaults to 0 when callers leave it out. source and name are required.
 */
data class Filter(
        val mini: Int = 0,
        val source: String,
        val name: String
) : Parcelable {
    /**
     * Reads the int first, then the two strings. The !! throws if the parcel holds null at either
     * string slot.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(mini)
        writeString(source)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(source: Parcel): Filter = Filter(source)
            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }
}

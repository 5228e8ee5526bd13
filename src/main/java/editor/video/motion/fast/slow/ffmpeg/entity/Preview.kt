/*
 * Carries a preview's type, key and path between Android components as a Parcelable, writing and
 * reading the three strings in the same order.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class Preview(val type: String, val key: String, val path: String) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(key)
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Preview> = object : Parcelable.Creator<Preview> {
            override fun createFromParcel(source: Parcel): Preview = Preview(source)
            override fun newArray(size: Int): Array<Preview?> = arrayOfNulls(size)
        }
    }
}

/*
 * Describes a pack mapped from JSON, with title_key becoming titleKey and a tracks field that
 * holds plain ints rather than track objects. It parcels color, id and titleKey, then the list as
 * a count followed by its values. AudioPackCreator reads them back in the same order.
 */
package com.lordevio.ui.audio.library.entries

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AudioPack(
    val color: String,
    val id: Int,
    @field:SerializedName("title_key")
    val titleKey: String,
    val tracks: ArrayList<Int>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioPack> = AudioPackCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(color)
        out.writeInt(id)
        out.writeString(titleKey)
        // Tracks [4, 9] are written as 2, 4, 9, and the reader uses the leading count to know how
        // many ints follow.
        out.writeInt(tracks.size)
        tracks.forEach(out::writeInt)
    }

    private class AudioPackCreator : Parcelable.Creator<AudioPack> {
        override fun createFromParcel(parcel: Parcel): AudioPack =
            AudioPack(
                color = parcel.readString()!!,
                id = parcel.readInt(),
                titleKey = parcel.readString()!!,
                tracks = run {
                    val tracksCount = parcel.readInt()
                    ArrayList<Int>(tracksCount).apply {
                        for (i in 0 until tracksCount) {
                            add(parcel.readInt())
                        }
                    }
                }
            )

        override fun newArray(size: Int): Array<AudioPack?> = arrayOfNulls(size)
    }
}

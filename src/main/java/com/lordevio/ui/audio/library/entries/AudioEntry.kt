/*
 * Holds one library track and passes it between Android components as a Parcelable, with Keep
 * stopping code shrinking from renaming or removing it. writeToParcel and AudioEntryCreator must
 * handle the fields in exactly the same order and encoding, or every later field is read
 * misaligned.
 */
package com.lordevio.ui.audio.library.entries

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AudioEntry(
    var artist: String,
    val duration: Double,
    val id: Int,
    val order: Int?,
    val title: String,
    val url: String,
    val artwork: String?,
    val paid: Boolean
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable machinery looks up when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AudioEntry> = AudioEntryCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artist)
        parcel.writeDouble(duration)
        parcel.writeInt(id)
        // Presence flag followed by the value
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(artwork)
        // Read back as true for any nonzero int.
        parcel.writeInt(if (paid) 1 else 0)
    }

    private class AudioEntryCreator : Parcelable.Creator<AudioEntry> {
        override fun createFromParcel(parcel: Parcel): AudioEntry =
            AudioEntry(
                artist = parcel.readString()!!,
                duration = parcel.readDouble(),
                id = parcel.readInt(),
                order = if (parcel.readInt() == 0) null else parcel.readInt(),
                title = parcel.readString()!!,
                url = parcel.readString()!!,
                artwork = parcel.readString(),
                paid = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<AudioEntry?> = arrayOfNulls(size)
    }
}

/*
 * Wraps the full track list and the packs, mapped by Gson from all_tracks and packs, and parcels
 * both as count-prefixed sequences. Each element is written inline through its own writeToParcel
 * and read back through its type's CREATOR, so the element formats must stay in step with
 * AudioEntry and AudioPack.
 */
package com.lordevio.ui.audio.library.entries

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AudioLibrary(
    @field:SerializedName("all_tracks")
    val tracks: List<AudioEntry>,
    val packs: List<AudioPack>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioLibrary> = AudioLibraryCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, two tracks and one pack give int 2, then two entry records, then int 1,
        // then one pack record. The reader relies on exactly this order.
        out.writeInt(tracks.size)
        tracks.forEach { it.writeToParcel(out, flags) }

        out.writeInt(packs.size)
        packs.forEach { it.writeToParcel(out, flags) }
    }

    private class AudioLibraryCreator : Parcelable.Creator<AudioLibrary> {
        override fun createFromParcel(parcel: Parcel): AudioLibrary {
            val tracksCount = parcel.readInt()
            val tracks = ArrayList<AudioEntry>(tracksCount).apply {
                for (i in 0 until tracksCount) {
                    add(AudioEntry.CREATOR.createFromParcel(parcel))
                }
            }
            val packsCount = parcel.readInt()
            val packs = ArrayList<AudioPack>(packsCount).apply {
                for (i in 0 until packsCount) {
                    add(AudioPack.CREATOR.createFromParcel(parcel))
                }
            }
            return AudioLibrary(tracks, packs)
        }

        override fun newArray(size: Int): Array<AudioLibrary?> = arrayOfNulls(size)
    }
}

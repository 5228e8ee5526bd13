/*
 * Groups a video's text fields with its nested Thumbnails and ResourceId objects as one
 * Parcelable. The nested objects are written with writeParcelable and read back using their own
 * class's loader. Strings and nested objects must be read in the same interleaved order they are
 * written.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * title, description and channelTitle default to empty strings. channelId, thumbnails and
 * resourceId must always be supplied.
 */
data class Snippet(
        val channelId: String,
        val title: String = "",
        val description: String = "",
        val thumbnails: Thumbnails,
        val channelTitle: String = "",
        val resourceId: ResourceId
) : Parcelable {
    /**
     * Each nested read passes its own type's class loader so the parcel can find that class. The
     * !! throws if a nested value was written as null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readParcelable<Thumbnails>(Thumbnails::class.java.classLoader)!!,
            source.readString()!!,
            source.readParcelable<ResourceId>(ResourceId::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channelId)
        writeString(title)
        writeString(description)
        // writeParcelable stores the class name ahead of the fields. readParcelable needs that
        // name to find the matching CREATOR.
        writeParcelable(thumbnails, 0)
        writeString(channelTitle)
        writeParcelable(resourceId, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Snippet> = object : Parcelable.Creator<Snippet> {
            override fun createFromParcel(source: Parcel): Snippet = Snippet(source)
            override fun newArray(size: Int): Array<Snippet?> = arrayOfNulls(size)
        }
    }
}

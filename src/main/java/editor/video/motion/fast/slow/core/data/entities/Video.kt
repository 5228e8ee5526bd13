/*
 * Pairs a video id with its Snippet and makes the pair parcelable. The Parcel constructor reads
 * the id and then the snippet, the same order writeToParcel writes them.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable

data class Video(
        val id: String,
        val snippet: Snippet
) : Parcelable {
    /**
     * The !! assertions make a parcel with a null id or snippet throw a NullPointerException
     * instead of building a Video with missing fields.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Snippet>(editor.video.motion.fast.slow.core.data.entities.Snippet::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            // Written with flags 0 after the id, to match the read order in the constructor.
            writeParcelable(snippet, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<editor.video.motion.fast.slow.core.data.entities.Video> = object : Parcelable.Creator<editor.video.motion.fast.slow.core.data.entities.Video> {
            override fun createFromParcel(source: Parcel): editor.video.motion.fast.slow.core.data.entities.Video = editor.video.motion.fast.slow.core.data.entities.Video(source)
            override fun newArray(size: Int): Array<editor.video.motion.fast.slow.core.data.entities.Video?> = arrayOfNulls(size)
        }
    }
}

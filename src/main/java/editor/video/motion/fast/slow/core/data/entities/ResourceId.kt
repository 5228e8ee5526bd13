package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Wraps a single video id so Snippet can nest it as its own Parcelable.
 */
data class ResourceId(
        val videoId: String
) : Parcelable {
    /**
     * The !! throws if the parcel holds null or is out of step at this position.
     */
    constructor(source: Parcel) : this(
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(videoId)
    }

    companion object {
        /**
         * The static CREATOR field is what readParcelable in Snippet uses to rebuild this type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceId> = object : Parcelable.Creator<ResourceId> {
            override fun createFromParcel(source: Parcel): ResourceId = ResourceId(source)
            override fun newArray(size: Int): Array<ResourceId?> = arrayOfNulls(size)
        }
    }
}

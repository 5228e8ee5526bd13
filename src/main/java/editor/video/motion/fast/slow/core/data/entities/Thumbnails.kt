/*
 * Holds up to five optional sizes of one thumbnail and lets them travel between Android components
 * as a Parcelable. getMaxRes picks a URL by checking sizes from largest to smallest. The Parcel
 * constructor reads the five values back in the same order that writeToParcel writes them
 * (default, medium, high, standard, maxres), because a parcel is read by position. Reordering
 * either side would swap sizes silently. CREATOR is the entry point the framework uses to rebuild
 * instances.
 */
package editor.video.motion.fast.slow.core.data.entities

import android.os.Parcel
import android.os.Parcelable

data class Thumbnails(
        val default: Thumbnail?,
        val medium: Thumbnail?,
        val high: Thumbnail?,
        val standard: Thumbnail?,
        val maxres: Thumbnail?
) : Parcelable {

    /**
     * Returns the URL of the first non-null size, from maxres down to default. For example, with
     * maxres and standard null and high set, it returns high's url. It returns null when all five
     * are null.
     */
    fun getMaxRes() = maxres?.url ?: standard?.url ?: high?.url ?: medium?.url ?: default?.url

    /**
     * Each readParcelable uses Thumbnail's class loader so the nested Parcelable can be found. A
     * null that was written comes back as null here.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Thumbnail>(editor.video.motion.fast.slow.core.data.entities.Thumbnail::class.java.classLoader),
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Thumbnail>(editor.video.motion.fast.slow.core.data.entities.Thumbnail::class.java.classLoader),
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Thumbnail>(editor.video.motion.fast.slow.core.data.entities.Thumbnail::class.java.classLoader),
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Thumbnail>(editor.video.motion.fast.slow.core.data.entities.Thumbnail::class.java.classLoader),
            source.readParcelable<editor.video.motion.fast.slow.core.data.entities.Thumbnail>(editor.video.motion.fast.slow.core.data.entities.Thumbnail::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * Writes with flags 0, in exactly the order the Parcel constructor reads. writeParcelable
     * records nulls, so missing sizes round-trip as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(default, 0)
        writeParcelable(medium, 0)
        writeParcelable(high, 0)
        writeParcelable(standard, 0)
        writeParcelable(maxres, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<editor.video.motion.fast.slow.core.data.entities.Thumbnails> = object : Parcelable.Creator<editor.video.motion.fast.slow.core.data.entities.Thumbnails> {
            override fun createFromParcel(source: Parcel): editor.video.motion.fast.slow.core.data.entities.Thumbnails = editor.video.motion.fast.slow.core.data.entities.Thumbnails(source)
            override fun newArray(size: Int): Array<editor.video.motion.fast.slow.core.data.entities.Thumbnails?> = arrayOfNulls(size)
        }
    }
}

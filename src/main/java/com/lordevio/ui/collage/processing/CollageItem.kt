/*
 * Holds one media item placed in a collage, with its bounding rectangle, a scale and two integer
 * offsets, and writes them to and reads them from a Parcel. The Parcel constructor must read the
 * fields in the exact order writeToParcel writes them: item, bound, scale, offsetX, offsetY.
 */
package com.lordevio.ui.collage.processing

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import app.util.MediaInfo
import com.lordevio.ui.App
import com.lordevio.ui.gallery.entity.MediaItem

data class CollageItem(val item: MediaItem, val bound: RectF, var scale: Float, var offsetX: Int, var offsetY: Int) :
    Parcelable {

    /**
     * Both parcelables are force-unwrapped, so a parcel that holds null for either one throws
     * here.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<MediaItem>(MediaItem::class.java.classLoader)!!,
        source.readParcelable<RectF>(RectF::class.java.classLoader)!!, source.readFloat(), source.readInt(), source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(item, 0)
        writeParcelable(bound, 0)
        writeFloat(scale)
        writeInt(offsetX)
        writeInt(offsetY)
    }

    /**
     * Recomputed through MediaInfo on every read and not cached.
     */
    val duration: Long
        get() = MediaInfo.getDuration(App.context, item.uri)

    val path2: String
        get() = item.uri.path!!

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageItem> = object : Parcelable.Creator<CollageItem> {
            override fun createFromParcel(source: Parcel): CollageItem = CollageItem(source)
            override fun newArray(size: Int): Array<CollageItem?> = arrayOfNulls(size)
        }
    }
}

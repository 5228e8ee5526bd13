/*
 * Identifies a media file by URI and reads its duration once, when constructed. Equality and
 * hashing use only the URI, and only the URI is parceled, so an unparceled Source reads its
 * duration again.
 */
package com.lordevio.ui.edit.player

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.App
import app.util.MediaInfo

data class Source(
    val uri: Uri
) : Parcelable {

    val path: String? = uri.path

    /**
     * Looked up through MediaInfo with the app context in the constructor, so each new Source,
     * including data-class copies and unparceled ones, queries the media.
     */
    val durationMs: Long = MediaInfo.getDuration(App.context, uri, 0)

    constructor(source: Parcel) : this(source.readParcelable(Uri::class.java.classLoader)!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, 0)
    }

    /**
     * Two sources with the same URI are equal even when their durationMs values differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Source) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Source> = object : Parcelable.Creator<Source> {
            override fun createFromParcel(source: Parcel): Source = Source(source)

            override fun newArray(size: Int): Array<Source?> = arrayOfNulls(size)
        }
    }
}

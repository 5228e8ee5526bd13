/*
 * Tells videos from images, opens the matching media cursor, and writes itself to a Parcel by
 * constant name.
 */
package com.lordevio.ui.gallery.entity

import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.util.queryImages
import app.util.queryVideos

enum class MediaType : Parcelable {
    Video, Image;

    override fun describeContents(): Int {
        return 0
    }

    fun getCursor(context: Context): Cursor {
        return when (this) {
            // The !! turns a null query result into a NullPointerException instead of returning a
            // nullable cursor.
            Video -> context.queryVideos()!!
            Image -> context.queryImages()!!
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MediaType> {
        override fun createFromParcel(parcel: Parcel): MediaType {
            // MediaItem also calls this directly to read back the inline name that it wrote.
            return parcel.readString()!!.let(MediaType::valueOf)
        }

        override fun newArray(size: Int): Array<MediaType?> {
            return arrayOfNulls(size)
        }
    }
}

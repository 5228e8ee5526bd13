/*
 * One gallery entry, holding a uri, a duration and a type, which is built from a MediaStore cursor
 * row or passed through a Parcel. fromCursor turns the DATA path into a uri and, for videos only,
 * reads DURATION, while images get -1. The parcel constructor and writeToParcel must keep the same
 * fields in the same order.
 */
package com.lordevio.ui.gallery.entity

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import app.storage.FileUtils

data class MediaItem(val uri: Uri, val duration: Long, val type: MediaType) : Parcelable {

    /**
     * Reads uri, then duration, then type, matching writeToParcel; the type is stored inline as
     * its name, not as a nested parcelable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Uri>(MediaItem::class.java.classLoader)!!,
        parcel.readLong(),
        MediaType.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(duration)
        type.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaItem> {

        fun fromCursor(cursor: Cursor, type: MediaType): MediaItem {
            return when (type) {
                MediaType.Video -> MediaItem(
                    getDataUri(cursor),
                    getLongColumn(cursor, MediaStore.Video.Media.DURATION, 0L),
                    MediaType.Video
                )
                // images have no duration
                MediaType.Image -> MediaItem(
                    getDataUri(cursor), -1L, MediaType.Image
                )
            }
        }

        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }

        @SuppressLint("Range")
        private fun getLongColumn(cursor: Cursor, columnName: String, default: Long): Long {
            // Stays the result if the read throws, as it can when getColumnIndex returns -1 for an
            // absent column.
            var timeColumn = default
            try {
                timeColumn = cursor.getLong(cursor.getColumnIndex(columnName))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return timeColumn
        }

        @SuppressLint("Range")
        private fun getDataUri(cursor: Cursor): Uri {
            // Nothing is caught here, so a failed read reaches the caller of fromCursor.
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
            return FileUtils.toUri(path)
        }
    }
}

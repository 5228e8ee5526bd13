/*
 * Holds one video row from the media store as an immutable value, built either from a Cursor
 * positioned on a row or from a Parcel. The Cursor path reads each column through lenient helpers
 * that substitute defaults on failure, so a row with missing or unreadable columns still yields an
 * object; only the id is read without a fallback. writeToParcel and the Parcel constructor must
 * keep the same field order, and CREATOR lets the platform rebuild instances from that layout.
 */
package com.lordevio.ui.gallery.model

import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import java.io.File
import java.util.Date

data class MediaData constructor(
        val id: String,
        val name: String,
        val mimeType: String,
        val width: Int,
        val height: Int,
        val duration: Long,
        val date_added: Date,
        val uri: Uri?
) : Parcelable, Media {

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * The id has no fallback, so a failure reading it propagates to the caller instead of yielding
     * a default.
     */
    constructor(cursor: Cursor) :
            this(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
                    cursor.getOptString(MediaStore.Video.Media.DISPLAY_NAME),
                    cursor.getOptString(MediaStore.Video.Media.MIME_TYPE),
                    cursor.getOptInt(MediaStore.Video.Media.WIDTH),
                    cursor.getOptInt(MediaStore.Video.Media.HEIGHT),
                    cursor.getOptLong(MediaStore.Video.Media.DURATION),
                    cursor.getOptAdded(),
                    cursor.getUri()
            )

    /**
     * Reads fields in exactly the order writeToParcel writes them; the non-null assertions throw
     * if a string slot holds null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readLong(),
            source.readSerializable() as Date,
            source.readParcelable<Uri>(Uri::class.java.classLoader)
    )

    /**
     * True only when the data path produced a file URI; rows whose path could not be read give
     * false.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun isCorrect(): Boolean =
            uri != null

    override fun describeContents() =
            0

    override fun mediaType() =
            Media.VIDEO

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(mimeType)
        writeInt(width)
        writeInt(height)
        writeLong(duration)
        writeSerializable(date_added)
        // A null uri is written as null and read back as null by the Parcel constructor.
        writeParcelable(uri, 0)
    }

    companion object {
        // DATE_ADDED is stored in seconds; falls back to the current time
        fun Cursor.getOptAdded(): Date = try {
            // Example: a stored value of 1600000000 seconds becomes 1600000000000 milliseconds for
            // Date.
            Date(getLong(getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000)
        } catch (e: Exception) {
            Date(System.currentTimeMillis())
        }

        fun Cursor.getUri(): Uri? = try {
            // Builds a file URI from the raw path column; any failure, including a null path,
            // yields null rather than throwing.
            Uri.fromFile(File(getString(getColumnIndex(MediaStore.Video.Media.DATA))))
        } catch (e: Exception) {
            null
        }

        /**
         * Each getOpt helper catches any exception from the lookup, prints its stack trace and
         * returns the given default.
         */
        fun Cursor.getOptString(columnName: String, def: String = ""): String = try {
            getString(getColumnIndex(columnName))
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }

        fun Cursor.getOptInt(columnName: String, def: Int = 0): Int = try {
            getInt(getColumnIndex(columnName))
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }

        fun Cursor.getOptLong(columnName: String, def: Long = 0L): Long = try {
            getLong(getColumnIndex(columnName))
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }

        /**
         * JvmField exposes CREATOR as a static field, which is where the platform looks for it
         * when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MediaData> = object : Parcelable.Creator<MediaData> {
            override fun createFromParcel(source: Parcel): MediaData {
                return MediaData(source)
            }

            override fun newArray(size: Int): Array<MediaData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

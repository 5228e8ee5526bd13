/*
 * Models one video row from MediaStore, built either from a Cursor or from a Parcel. The Cursor
 * constructor reads most columns through companion helpers. These catch any exception and return a
 * default (empty string, 0, the current time or a null uri), so an unreadable column does not
 * abort construction. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. isCorrect reports whether a file uri could be built.
 */
package editor.video.motion.fast.slow.view.model

import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

import java.io.File
import java.util.Date

data class MediaData(
        val id: String,
        val name: String,
        val mimeType: String,
        val width: Int,
        val height: Int,
        val duration: Long,
        val date_added: Date,
        val uri: Uri?) : Parcelable, Media {

    override fun mediaType() = Media.VIDEO

    constructor(cursor: Cursor) : this(
            id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
            name = getOptString(cursor, MediaStore.Video.Media.DISPLAY_NAME),
            mimeType = getOptString(cursor, MediaStore.Video.Media.MIME_TYPE),
            width = getOptInt(cursor, MediaStore.Video.Media.WIDTH),
            height = getOptInt(cursor, MediaStore.Video.Media.HEIGHT),
            duration = getOptLong(cursor, MediaStore.Video.Media.DURATION),
            date_added = getOptAdded(cursor),
            uri = getUri(cursor)
    )

    constructor(source: Parcel) : this(
            id = source.readString()!!,
            name = source.readString()!!,
            mimeType = source.readString()!!,
            width = source.readInt(),
            height = source.readInt(),
            duration = source.readLong(),
            date_added = source.readSerializable() as Date,
            uri = source.readParcelable(Uri::class.java.classLoader)
    )

    /**
     * False when getUri failed to build a uri from the DATA column.
     */
    val isCorrect: Boolean get() = uri != null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeString(mimeType)
            writeInt(width)
            writeInt(height)
            writeLong(duration)
            writeSerializable(date_added)
            // A null uri is written as a null marker, so readParcelable gives back null and
            // isCorrect stays false after a round trip.
            writeParcelable(uri, 0)
        }
    }

    companion object {
        /**
         * Exposed as a static Java field, which is where the Parcelable framework looks for
         * CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MediaData> = object : Parcelable.Creator<MediaData> {
            override fun createFromParcel(source: Parcel): MediaData = MediaData(source)
            override fun newArray(size: Int): Array<MediaData?> = arrayOfNulls(size)
        }

        // date_added is stored in seconds; falls back to the current time
        fun getOptAdded(cursor: Cursor): Date {
            return Date(try {
                // Example: 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds.
                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000
            } catch (e: Exception) {
                System.currentTimeMillis()
            })
        }

        fun getUri(cursor: Cursor): Uri? {
            return try {
                // Wraps the DATA path as a file uri; any exception, such as a missing path, yields
                // null.
                Uri.fromFile(File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))))
            } catch (e: Exception) {
                null
            }
        }

        fun getOptString(cursor: Cursor, columnName: String, def: String = ""): String {
            return try {
                cursor.getString(cursor.getColumnIndex(columnName))
            } catch (e: Exception) {
                // Prints the exception and returns def, so a missing column yields "" unless a
                // caller passes another default.
                e.printStackTrace()
                def
            }
        }

        fun getOptInt(cursor: Cursor, columnName: String, def: Int = 0): Int {
            return try {
                cursor.getInt(cursor.getColumnIndex(columnName))
            } catch (e: Exception) {
                e.printStackTrace()
                def
            }
        }

        fun getOptLong(cursor: Cursor, columnName: String, def: Long = 0L): Long {
            return try {
                cursor.getLong(cursor.getColumnIndex(columnName))
            } catch (e: Exception) {
                e.printStackTrace()
                def
            }
        }
    }
}

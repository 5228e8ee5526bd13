/*
 * Reads music from the device's media store and turns each row into an AudioEntry, skipping rows
 * whose file is no longer on disk. entries runs the query lazily inside a Single, so it executes
 * on whichever scheduler subscribes; downloadEntries wraps the same entries with no download info.
 * Storage permission is reported as required.
 */
package com.lordevio.ui.audio.library

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.audio.library.entries.DownloadEntry
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocalAudioRepository @Inject constructor(val context: Context) : AudioRepository {

    override fun isNeedStoragePermission(): Boolean = true

    private fun cursor(): Cursor? = cursorAudios(context)

    override fun entries(): Single<List<AudioEntry>> = Single.fromCallable {
        mutableListOf<AudioEntry>().apply {
            // A null cursor is turned into an exception, which the Single delivers as an error.
            val cursor = cursor() ?: throw NullPointerException()
            // use closes the cursor even if reading a row throws.
            cursor.use { _ ->
                while (cursor.moveToNext()) {
                    getAudioEntry(cursor)?.let { add(it) }
                }
            }
        }.toList()
    }

    override fun downloadEntries(): Single<List<DownloadEntry>> {
        return entries().map {
            it.map { DownloadEntry(null, it) }
        }
    }

    private fun cursorAudios(context: Context): Cursor? {
        // Column order here fixes the indexes read in getAudioEntry: 0 id, 1 artist, 2 title, 3
        // display name, 4 data path, 5 duration, 6 album, 7 album id.
        val projection = arrayOf(MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID)
        // Only rows flagged as music are returned, sorted by title.
        return context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                "${MediaStore.Audio.Media.IS_MUSIC} != 0",
                null, MediaStore.Audio.Media.TITLE)
    }

    private fun getAudioEntry(cursor: Cursor): AudioEntry? {
        val path = cursor.getString(4)
        if (!File(path).exists()) {
            return null
        }
        return cursor.run {
            val id = getLong(0)
            val artist = getString(1)
            val title = getString(2)
            val fileName = getString(3)
            // Media store durations are in milliseconds; integer division gives whole seconds,
            // e.g. 215400 becomes 215.
            val duration = getLong(5) / 1000
            val album = getString(6)
            val albumId = getLong(7)
            AudioEntry(
                    id = id.toInt(),
                    artist = artist ?: album ?: UNKNOWN,
                    title = title ?: fileName ?: fileName(path) ?: UNKNOWN,
                    url = path,
                    artwork = albumArt(albumId),
                    duration = duration.toDouble(),
                    order = 0,
                    paid = false
            )
        }
    }

    private fun fileName(path: String): String? {
        val last = path.lastIndexOf('/')
        return if (last != -1) {
            path.substring(last)
        }
        else null
    }

    private fun albumArt(albumId: Long) =
            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString()

    companion object {
        const val UNKNOWN = "<unknown>"
    }
}

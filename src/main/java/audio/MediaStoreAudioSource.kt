/*
 * Reads music tracks from the device MediaStore and turns each row whose file exists into an
 * AudioEntry. Each entry is wrapped as an AudioSelection with null as its first argument. entries
 * runs the query inside a Single, walks the cursor and closes it, while read fills a missing
 * artist or title from fallbacks. The query itself sorts the rows by title.
 */
package audio

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.audio.AudioSelection
import app.storage.FileUtils
import com.lordevio.ui.audio.library.entries.AudioEntry
import io.reactivex.Single

class MediaStoreAudioSource(private val context: Context) : AudioSource {

  override fun isAvailable(): Boolean = true

  override fun observeEntries(): Single<List<AudioSelection>> {
    return entries().map { entries ->
      entries.map { AudioSelection(null, it) }
    }
  }

  private fun queryMedia(): Cursor? = queryAudio(context)

  private fun queryAudio(context: Context): Cursor? {

    val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID)

    return context.contentResolver
        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            "${MediaStore.Audio.AudioColumns.IS_MUSIC} != 0", null,
            MediaStore.Audio.Media.TITLE)

  }

  fun entries(): Single<List<AudioEntry>> {
    return Single.fromCallable {
      val entries = mutableListOf<AudioEntry>()
      // If the resolver returns null, this assertion throws inside fromCallable, so the Single
      // errors instead of emitting.
      val cursor = queryMedia()!!
      cursor.use {
        while (cursor.moveToNext()) {
          read(cursor)?.let { entries += it }
        }
      }
      entries.toList()
    }
  }

  private fun getFileName(path: String): String? {
    val pos = path.lastIndexOf('/')
    if (pos != -1) return path.substring(pos + 1)
    return null
  }

  private fun read(cursor: Cursor): AudioEntry? = with(cursor) {

    // Column indices follow the projection order in queryAudio, so reordering that array breaks
    // these reads. A row whose file is missing yields null and is skipped.
    val path = getString(4)
    if (FileUtils.newFileInstance(path).exists()) {

      val id = getLong(0)
      var artist = getString(1)
      var title = getString(2)
      val displayName = getString(3)

      // MediaStore gives the duration in milliseconds, so 215999 becomes 215 seconds; the division
      // truncates.
      val duration = getLong(5) / 1000L
      val album = getString(6)
      val albumId = getLong(7)

      // The artist falls back to the album, then to MediaStore's unknown marker.
      if (artist == null) artist = album
      if (artist == null) artist = MediaStore.UNKNOWN_STRING

      if (title == null) {
        if (displayName != null)
          title = displayName
        else {
          val name = getFileName(path)
          title = name ?: MediaStore.UNKNOWN_STRING
        }
      }

      return AudioEntry(artist, duration.toDouble(), id.toInt(), 0, title, path,
          albumArtUri(albumId), false)

    } else {
      return null
    }
  }

  private fun albumArtUri(albumId: Long): String {
    return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
        .toString()
  }
}

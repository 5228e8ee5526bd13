/*
 * Persists, as a JSON list in shared preferences, the ids of downloads in progress. The list is
 * loaded once at construction and rewritten through the private setter whenever add or remove
 * changes it.
 */
package com.lordevio.ui.audio.library

import android.content.SharedPreferences
import com.lordevio.ui.base.data.preferences.GsonPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadAudioPreference @Inject constructor(gson: Gson, preferences: SharedPreferences) :
    GsonPreferences(gson, preferences) {

    /**
     * Falls back to an empty list when nothing has been stored yet.
     */
    var downloadingList: List<String> =
        getObject<List<String>>(DOWNLOADING_LIST, TYPE_LIST_STRING) ?: emptyList()
        private set(value) {
            // Persist only when the list actually changes
            if (field != value) {
                field = value
                putObject(DOWNLOADING_LIST, value, TYPE_LIST_STRING)
            }
            field = value
        }

    fun addDownloading(id: String) {
        // Skipping ids already present keeps each id in the list at most once.
        if (!id.containsDownloading())
            downloadingList += id
    }

    fun removeDownloading(id: String) {
        // Removing an absent id is a no-op, so nothing is rewritten to preferences.
        if (id.containsDownloading())
            downloadingList -= id
    }

    private fun String.containsDownloading() = downloadingList.contains(this)

    override val prefix: String
        get() = "download_"

    companion object {
        private const val DOWNLOADING_LIST = "list_audio"
        private val TYPE_LIST_STRING = object : TypeToken<List<String>>() {

        }.type
    }
}

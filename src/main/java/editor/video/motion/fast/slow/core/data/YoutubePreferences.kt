/*
 * Stores the last fetched video list as Gson JSON in SharedPreferences. When nothing usable is
 * stored, it falls back to a list bundled as a raw resource.
 */
package editor.video.motion.fast.slow.core.data

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.data.entities.Video

import javax.inject.Inject

class YoutubePreferences
@Inject constructor(
		private val context: Context,
		private val preferences: SharedPreferences,
		private val gson: Gson
) {

	// Only the first line of the raw file is read, so the bundled JSON must sit on one line.
	private fun preSavedList(): List<Video> {
		val inputStream = context.resources.openRawResource(R.raw.youtube)
		val list = inputStream.bufferedReader().use { it.readLine() }
		return gson.fromJson(list, VIDEO_TYPED_TOKEN)
	}

	private fun hasCache() = preferences.contains(KEY_CACHE_LIST)

	// If the stored string parses to null, the bundled list is used as well.
	fun cache(): List<Video> {
		return (if(hasCache()) {
			gson.fromJson<List<Video>?>(preferences.getString(KEY_CACHE_LIST, null), VIDEO_TYPED_TOKEN)
		} else {
			null
		}) ?: preSavedList()
	}

	fun save(list: List<Video>?) {
		if (!list.isNullOrEmpty()) {
			preferences.edit().putString(KEY_CACHE_LIST, gson.toJson(list, VIDEO_TYPED_TOKEN)).apply()
		}
	}

	companion object {
		private val VIDEO_TYPED_TOKEN = object: TypeToken<ArrayList<Video>>() {}.type

		private const val KEY_CACHE_LIST = "KEY_CACHE_LIST"
	}

}

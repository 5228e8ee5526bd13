/*
 * Loads a YouTube playlist as a list of videos. Each successful response is saved to
 * YoutubePreferences, and any error falls back to the cached or bundled list, so the Single does
 * not fail.
 */
package editor.video.motion.fast.slow.core.data

import editor.video.motion.fast.slow.core.data.entities.Video

import io.reactivex.Single
import com.lordevio.core.extensions.withSchedulers

import javax.inject.Inject

class YoutubeInteractor
@Inject constructor(
		private val preferences: YoutubePreferences,
		private val api: YoutubeApi
) {
	fun playlist(id: String): Single<List<Video>> {
		return api.playlist(id)
				.map{
					val list = it.items
					
					// Empty or null lists are ignored by save, so an earlier cache survives.
					preferences.save(list)

					list
				}
				.onErrorReturn {
					preferences.cache()
				}.withSchedulers()
	}

	fun lordevioPlaylist(): Single<List<Video>>{
		return playlist("PLXb7XRpaJu9VJHpWWKF7D1UZ5i6zF0b0y")
	}
}

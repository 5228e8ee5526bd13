/*
 * Retrofit interface that fetches up to 50 playlist item snippets for a given playlist id as a
 * Single.
 */
package editor.video.motion.fast.slow.core.data

import editor.video.motion.fast.slow.core.data.responses.VideosResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface YoutubeApi {
    @GET("/youtube/v3/playlistItems?part=snippet&maxResults=50&key=YOUR_YOUTUBE_API_KEY")
    fun playlist(@Query("playlistId") playlistId: String): Single<VideosResponse>
}

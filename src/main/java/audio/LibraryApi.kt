/*
 * Retrofit endpoint that fetches the whole audio library as one JSON document.
 */
package audio

import com.lordevio.ui.audio.library.entries.AudioLibrary
import io.reactivex.Single
import retrofit2.http.GET

interface LibraryApi {
  @GET("/music/tracks.json")
  fun fetchLibrary(): Single<AudioLibrary>
}

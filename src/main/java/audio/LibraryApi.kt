package audio

import com.lordevio.ui.audio.library.entries.AudioLibrary
import go.f_2
import pl.n_2

interface LibraryApi {
  /**
   * Fetched against the base URL set in NetworkModule.createLibraryApi.
   */
  @f_2("/music/tracks.json")
  fun fetchLibrary(): n_2<AudioLibrary>
}

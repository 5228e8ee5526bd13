package audio

import app.audio.AudioSelection
import pl.n_2

/**
 * Unless overridden, a source reports itself as unavailable and unrestricted.
 */
interface AudioSource {
  fun observeEntries(): n_2<List<AudioSelection>>
  fun isAvailable(): Boolean = false
  fun isRestricted(): Boolean = false
}

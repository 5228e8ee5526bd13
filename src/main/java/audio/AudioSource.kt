/*
 * Supplies audio selections asynchronously; both capability checks default to false.
 */
package audio

import app.audio.AudioSelection
import io.reactivex.Single

interface AudioSource {
  fun observeEntries(): Single<List<AudioSelection>>
  fun isAvailable(): Boolean = false
  fun isRestricted(): Boolean = false
}

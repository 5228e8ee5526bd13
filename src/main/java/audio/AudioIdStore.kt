/*
 * Keeps a list of string ids persisted as one JSON entry through GsonPreferences, loaded once at
 * construction and then held in memory. addId ignores ids already present, and removeId ignores
 * ids that are absent. storeIds writes only when the list actually changed, so getIds returns what
 * was last saved.
 */
package audio

import android.content.SharedPreferences
import com.lordevio.ui.base.data.preferences.GsonPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AudioIdStore(gson: Gson, preferences: SharedPreferences) :
    GsonPreferences(gson, preferences) {

  companion object {
    private const val AUDIO_ID = "list_audio"
    private val TYPE_LIST_STRING = object : TypeToken<List<String>>() {}.type
  }

  override val prefix: String = "download_"

  /**
   * A missing or unreadable entry starts the store with an empty list.
   */
  private var ids: List<String> = getObject<List<String>>(AUDIO_ID, TYPE_LIST_STRING).orEmpty()

  private fun containsId(id: String) = ids.contains(id)

  fun addId(id: String) {
    if (containsId(id)) return
    storeIds(ids + id)
  }

  fun getIds(): List<String> {
    return ids
  }

  fun removeId(id: String) {
    if (!containsId(id)) return
    storeIds(ids - id)
  }

  private fun storeIds(ids: List<String>) {
    if (this.ids != ids) {
      this.ids = ids
      putObject(AUDIO_ID, ids, TYPE_LIST_STRING)
    }
    this.ids = ids
  }
}

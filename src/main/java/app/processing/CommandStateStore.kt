/*
 * Persists the outcome of one ffmpeg command in SharedPreferences so it can be read back as a
 * State. saveOutput and saveError each write the id and a success flag plus their own field, and
 * clear removes all four keys.
 */
package app.processing

import android.content.SharedPreferences
import com.lordevio.core.ffmpeg.entity.State

class CommandStateStore(private val preferences: SharedPreferences) {

    fun saveOutput(id: Long, output: String?) {
        preferences.edit()
            .putLong(SHARED_PREF_COMMAND_ID, id)
            .putBoolean(SHARED_PREF_COMMAND_STATUS, true)
            .putString(SHARED_PREF_COMMAND_OUTPUT, output)
            .apply()
    }

    /**
     * The output key is left untouched here, as is the error key in saveOutput, so a State read
     * later may still hold the value from an earlier call of the other kind.
     */
    fun saveError(id: Long, error: Int) {
        preferences.edit()
            .putLong(SHARED_PREF_COMMAND_ID, id)
            .putBoolean(SHARED_PREF_COMMAND_STATUS, false)
            .putInt(SHARED_PREF_COMMAND_ERROR, error)
            .apply()
    }

    fun clear() {
        preferences.edit()
            .remove(SHARED_PREF_COMMAND_ID)
            .remove(SHARED_PREF_COMMAND_STATUS)
            .remove(SHARED_PREF_COMMAND_OUTPUT)
            .remove(SHARED_PREF_COMMAND_ERROR)
            .apply()
    }

    /**
     * Returns null unless both id and status keys exist and the id is not -1; a missing output
     * reads as null and a missing error as -1.
     */
    fun getState(): State? = if (preferences.contains(SHARED_PREF_COMMAND_ID) && preferences.contains(SHARED_PREF_COMMAND_STATUS)) {
        val id = preferences.getLong(SHARED_PREF_COMMAND_ID, -1)
        if (id != -1L) {
            State(
                id,
                preferences.getBoolean(SHARED_PREF_COMMAND_STATUS, false),
                preferences.getString(SHARED_PREF_COMMAND_OUTPUT, null),
                preferences.getInt(SHARED_PREF_COMMAND_ERROR, -1)
            )
        } else {
            null
        }
    } else {
        null
    }

    companion object {
        private const val SHARED_PREF_COMMAND_ID = "command_id"
        private const val SHARED_PREF_COMMAND_STATUS = "command_status"
        private const val SHARED_PREF_COMMAND_OUTPUT = "command_output"
        private const val SHARED_PREF_COMMAND_ERROR = "command_error"
    }
}

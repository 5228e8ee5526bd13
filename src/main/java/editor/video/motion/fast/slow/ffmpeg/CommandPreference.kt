/*
 * Persists the outcome of one command in SharedPreferences under three fixed keys and reads it
 * back. saveSuccess or saveError records it, state() rebuilds it as a State, and reset() removes
 * all three keys, so state() yields null until the next save.
 */
package editor.video.motion.fast.slow.ffmpeg

import android.content.SharedPreferences
import editor.video.motion.fast.slow.ffmpeg.entity.State
import javax.inject.Inject

class CommandPreference @Inject constructor(private val preferences: SharedPreferences) {
    fun saveSuccess(id: Long, output: String?) {
        preferences.edit()
                .putLong(KEY_COMMAND_ID, id)
                .putBoolean(KEY_COMMAND_STATUS, true)
                .putString(KEY_COMMAND_OUTPUT, output)
                .apply()
    }

    /**
     * Leaves any output stored by an earlier saveSuccess in place, so state() may return that
     * output together with a false status.
     */
    fun saveError(id: Long) {
        preferences.edit()
                .putLong(KEY_COMMAND_ID, id)
                .putBoolean(KEY_COMMAND_STATUS, false)
                .apply()
    }

    /**
     * Null when the id key or the status key is absent, or when the stored id equals the -1
     * default.
     */
    fun state(): State? {
        if (!preferences.contains(KEY_COMMAND_ID) || !preferences.contains(KEY_COMMAND_STATUS)) return null

        val commandId = preferences.getLong(KEY_COMMAND_ID, -1)
        if (commandId == -1L) return null

        return State(commandId, preferences.getBoolean(KEY_COMMAND_STATUS, false), preferences.getString(KEY_COMMAND_OUTPUT, null))
    }

    fun reset() {
        preferences.edit()
                .remove(KEY_COMMAND_ID)
                .remove(KEY_COMMAND_STATUS)
                .remove(KEY_COMMAND_OUTPUT)
                .apply()
    }

    companion object {
        const val KEY_COMMAND_ID = "command_id"
        const val KEY_COMMAND_STATUS = "command_status"
        const val KEY_COMMAND_OUTPUT = "command_output"
    }
}

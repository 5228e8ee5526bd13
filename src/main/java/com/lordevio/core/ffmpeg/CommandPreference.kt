/*
 * Stores the outcome of the latest command in SharedPreferences so it can be read back later as a
 * State. saveSuccess and saveError each overwrite the id and status keys, state() rebuilds a State
 * only when both are present, and reset removes all four keys. A single instance is injected.
 */
package com.lordevio.core.ffmpeg

import android.content.SharedPreferences

import com.lordevio.core.ffmpeg.entity.State

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommandPreference @Inject constructor(
        private val preferences: SharedPreferences
) {

    /**
     * This call writes only the id, status and output keys, so an error value from an earlier
     * saveError stays until reset; apply() writes asynchronously.
     */
    fun saveSuccess(id: Long, output: String?) = preferences.edit()
            .putLong(KEY_COMMAND_ID, id)
            .putBoolean(KEY_COMMAND_STATUS, true)
            .putString(KEY_COMMAND_OUTPUT, output)
            .apply()

    fun saveError(id: Long, errorMessage: Int) = preferences.edit()
            .putLong(KEY_COMMAND_ID, id)
            .putBoolean(KEY_COMMAND_STATUS, false)
            .putInt(KEY_COMMAND_ERROR, errorMessage)
            .apply()

    /**
     * Returns null when the id or status key is missing or the stored id is -1. A missing output
     * reads as null, and a missing error reads as -1.
     */
    fun state(): State? {
        return if (preferences.contains(KEY_COMMAND_ID) && preferences.contains(KEY_COMMAND_STATUS)) {
            val id = preferences.getLong(KEY_COMMAND_ID, -1)
            if (id == -1L) null
            else State(
                    id = id,
                    isSuccess = preferences.getBoolean(KEY_COMMAND_STATUS, false),
                    output = preferences.getString(KEY_COMMAND_OUTPUT, null),
                    errorMessage = preferences.getInt(KEY_COMMAND_ERROR, -1)
            )
        } else null
    }

    fun reset() = preferences.edit()
            .remove(KEY_COMMAND_ID)
            .remove(KEY_COMMAND_STATUS)
            .remove(KEY_COMMAND_OUTPUT)
            .remove(KEY_COMMAND_ERROR)
            .apply()

    companion object {
        const val KEY_COMMAND_ID = "command_id"
        const val KEY_COMMAND_STATUS = "command_status"
        const val KEY_COMMAND_OUTPUT = "command_output"
        const val KEY_COMMAND_ERROR = "command_error"
    }
}

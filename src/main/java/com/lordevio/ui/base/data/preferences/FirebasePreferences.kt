/*
 * Keeps one-time tracking flags and cached config strings under the "firebase_" prefix. Each
 * config is saved together with the time it was stored, so isTodaySaved can tell whether it dates
 * from the current day.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import android.text.format.DateUtils

/**
 * настройки firebase
 */
class FirebasePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "firebase_"

    fun isFailureTracked() = getBoolean("track_failed")

    fun markFailureTracked() = putBoolean("track_failed", true)

    fun isSuccessTracked() = getBoolean("track_success")

    fun markSuccessTracked() = putBoolean("track_success", true)

    fun hasConfig(key: String) = getStringOrNull("${key}_config") != null

    fun getConfig(key: String) = getStringOrNull("${key}_config")

    fun setConfig(key: String, value: String?) {
        // A null value removes the config, but the saved-at time is still updated; hasConfig then
        // reports false.
        putString("${key}_config", value)
        putLong("${key}_saved_at", System.currentTimeMillis())
    }

    // True when the config under key was saved earlier on the current day.
    fun isTodaySaved(key: String) = hasConfig(key) && DateUtils.isToday(getLong("${key}_saved_at"))
}

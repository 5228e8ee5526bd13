/*
 * Keeps UI state under keys the caller picks: boolean flags mark one-time events, paired start and
 * end counters limit how often something shows, and a stored timestamp gates a refresh every three
 * days.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import android.util.Log
import java.util.concurrent.TimeUnit

open class UiPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "ui_"

    var isOpenPro: Boolean
        get() = getBoolean("open_pro", false)
        set(value) {
            putBoolean("open_pro", value)
        }

    val isUserSharedLink: Boolean
        get() = getBoolean("user_shared_link")

    var lastScreen: String?
        get() = getStringOrNull("last_screen")
        set(value) {
            putString("last_screen", value)
        }

    fun markUserSharedLink() {
        putBoolean("user_shared_link", true)
    }

    private fun resetCount(key: String) {
        resetCounter("count_$key")
    }

    private fun saveTime(key: String, now: Long) {
        putLong(key, now)
    }

    /**
     * Writes the start counter plus one into the end counter, so with start count 2 the end
     * counter becomes 3.
     */
    private fun incrementEndCount(key: String) {
        putInt("count_end$key", getCount(key) + 1)
    }

    fun markShown(key: String) {
        putBoolean(key, true)
    }

    open fun isNotSet(key: String): Boolean =
        !getBoolean(key)

    fun isShown(key: String): Boolean = getBoolean(key)

    /**
     * The flag is written only after the callback returns, so an exception in the callback leaves
     * the key unset and it runs again next time; clearFlag re-arms it too.
     */
    fun runIfNotShown(key: String, callback: () -> Unit) {
        if (isNotSet(key)) {
            callback()
            markShown(key)
        }
    }

    private fun getCount(key: String): Int =
        getInt("count_$key")

    private fun getEndCount(key: String): Int =
        getInt("count_end$key")

    /**
     * True while the start count is below countTo and differs from the end count, e.g. count 2 and
     * end count 2 give false even with countTo 5.
     */
    open fun shouldShow(key: String, countTo: Int): Boolean {
        val count = getCount(key)
        val endCount = getEndCount(key)
        return count < countTo && count != endCount
    }

    fun recordEnd(key: String) {
        incrementEndCount(key)
    }

    fun clearFlag(key: String) {
        putBoolean(key, false)
    }

    fun resetCountIfChanged(key: String) {
        // The start counter is reset only when the two counters disagree.
        if (getCount(key) != getEndCount(key)) resetCount(key)
    }

    private fun getTime(key: String) =
        getLong(key)

    /**
     * Returns true, stores the current time and marks sessionKey when at least three whole days
     * have passed since the saved time.
     */
    fun refreshIfExpired(key: String, sessionKey: String): Boolean {
        val cached = getTime(key)
        val now = System.currentTimeMillis()
        val diff = now - cached
        // The conversion truncates, so 71 hours gives 2 days and the method returns false.
        val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        Log.d("UI PREF", days.toString())
        if (days >= 3) {
            saveTime(key, now)
            if (isNotSet(sessionKey)) markShown(sessionKey)
            return true
        }
        return false
    }
}

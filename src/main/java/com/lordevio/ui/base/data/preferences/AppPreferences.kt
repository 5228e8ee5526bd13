/*
 * Keeps launch and usage bookkeeping under the "app_" prefix. recordLaunch updates the launch
 * counter, the once-per-day active-day counter and the last-opened timestamp in that order.
 * Separate counters track processing outcomes. Signatures are stored per key and removed when
 * read, and the last worker id is kept as a UUID string.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.editor.util.DateChecker
import app.util.Millis
import app.util.asDuration
import java.util.Date
import java.util.UUID

class AppPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "app_"

    private fun saveLastOpenedDate() {
        putLong("last_opened_date", System.currentTimeMillis())
    }

    fun getLastOpenedDay(): Millis {
        return asDuration(getLong("last_opened_date"))
    }

    fun saveSignature(key: String, name: String) {
        putString("sg-$key", name)
    }

    private fun recordActiveDay() {
        val now = System.currentTimeMillis()
        val lastLaunch = getLong("date_last_launch", 0L)
        // A stored 0 means no launch was recorded yet. Otherwise the active-day counter is touched
        // only when DateChecker reports that the saved date is a different day, so several
        // launches on one day count once.
        if (lastLaunch == 0L || DateChecker.isDifferentDay(Date(lastLaunch))) {
            putLong("date_last_launch", now)
            resetCounter("count_active_days")
        }
    }

    fun recordLaunch() {
        resetCounter("count_launches")
        recordActiveDay()
        saveLastOpenedDate()
    }

    fun getLaunchCount(): Int {
        return getInt("count_launches")
    }

    fun getActiveDays(): Int {
        return getInt("count_active_days")
    }

    fun recordProcessingFailure() {
        resetCounter("processing_count_failures")
    }

    fun recordProcessingSuccess() {
        resetCounter("processing_count_successes")
    }

    fun getProcessingFailures(): Int {
        return getInt("processing_count_failures")
    }

    fun getProcessingSuccesses(): Int {
        return getInt("processing_count_successes")
    }

    /**
     * Reading and removing happen together, so each signature can be taken once; a second call for
     * the same key returns null.
     */
    fun consumeSignature(key: String): String? {
        val signature = getStringOrNull("sg-$key")
        remove("sg-$key")
        return signature
    }

    /**
     * Relies on the launch counter holding exactly 1 after the first recordLaunch.
     */
    fun isFirstLaunch(): Boolean = getLaunchCount() == 1

    var lastWorker: UUID?
        get() {
            val uuid = getStringOrNull("last_worker") ?: return null
            return UUID.fromString(uuid)
        }
        set(uuid) {
            // A null value removes the key.
            putString("last_worker", uuid?.toString())
        }
}

/*
 * Counts completed processes in SharedPreferences and sends a bucketed count label to Tracker.
 * Each public call first bumps the stored count, then either always sends or sends only on the
 * very first count.
 */
package editor.video.motion.fast.slow.core.analytics

import android.content.SharedPreferences

import javax.inject.Inject

class TrackerPreferences
@Inject constructor(private val preferences: SharedPreferences) {

    fun processIncrement() {
        with(getIncrementedCount()) {
            sendTrack(this)
        }
    }

    // The stored count reaches 0 only on the first increment ever, so this sends the "0" label at
    // most once; later calls still bump the count silently.
    fun processZero() {
        with(getIncrementedCount()) {
            if(this == 0) {
                sendTrack(this)
            }
        }
    }

    // The default of -1 makes the first call store and return 0, the second 1, and so on.
    private fun getIncrementedCount() : Int {
        var count = preferences.getInt(KEY_COMPLETE_COUNT, -1)

        preferences
                .edit()
                .putInt(KEY_COMPLETE_COUNT, ++count)
                .apply()

        return count
    }

    // A range label is sent only when the count hits the start of that range
    private fun sendTrack(count: Int) {
        var countText: String? = null

        // Any count that is not the start of a range, for example 4 or 7, leaves countText null,
        // and that null is still passed to Tracker.
        when(count) {
            0 -> countText = "0"
            1 -> countText = "1"
            2 -> countText = "2"
            3 -> countText = "3-5"
            6 -> countText = "6-10"
            11 -> countText = "11-40"
            41 -> countText = "41-100"
            101 -> countText = "101-200"
            201 -> countText = "201-500"
            501 -> countText = "501-1000"
            1001 -> countText = "1001-"
        }

        Tracker.trackProcessCount(countText)
    }

    companion object {
        private const val KEY_TRACKER_PREFIX = "tracker_process_"

        val KEY_COMPLETE_COUNT = KEY_TRACKER_PREFIX + "complete_count"
    }
}

package app.ui.callback

/**
 * Receives the playback time; filters with a "time" uniform implement it.
 */
interface TimeCallback {
    fun setTime(time: Float)
}

// Stand-in for mobile-ffmpeg's Config (not served by the registry): return codes, the global statistics callback and the signal list of the host-ffmpeg replacement.
package com.arthenica.mobileffmpeg

import java.util.EnumSet

object Config {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255

    @Volatile
    private var statisticsCallback: StatisticsCallback? = null
    private val ignoredSignals = EnumSet.noneOf(Signal::class.java)

    /** Replaces the callback that receives every run's statistics (one global callback, as in the library). */
    @JvmStatic
    fun enableStatisticsCallback(callback: StatisticsCallback?) {
        statisticsCallback = callback
    }

    /**
     * Records a signal to ignore. The host ffmpeg runs as a separate process, so only SIGTERM
     * matters here: when it is ignored, cancel kills the process outright instead of asking it to
     * finish.
     */
    @JvmStatic
    fun ignoreSignal(signal: Signal) {
        synchronized(ignoredSignals) { ignoredSignals.add(signal) }
    }

    internal fun isIgnored(signal: Signal): Boolean = synchronized(ignoredSignals) { signal in ignoredSignals }

    internal fun statistics(statistics: Statistics) {
        statisticsCallback?.apply(statistics)
    }
}

/** Signals that [Config.ignoreSignal] names. */
enum class Signal(val value: Int) { SIGINT(2), SIGQUIT(3), SIGPIPE(13), SIGTERM(15), SIGXCPU(24) }

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}

/**
 * One progress report of a run, parsed from ffmpeg's -progress output: [time] and [size] are the
 * output reached so far, in milliseconds and bytes; [bitrate] is in kbit/s.
 */
class Statistics(
    val executionId: Long,
    val videoFrameNumber: Int,
    val videoFps: Float,
    val videoQuality: Float,
    val size: Long,
    val time: Int,
    val bitrate: Double,
    val speed: Double
) {
    override fun toString() =
        "Statistics(executionId=$executionId, frame=$videoFrameNumber, fps=$videoFps, quality=$videoQuality, " +
            "size=$size, time=$time, bitrate=$bitrate, speed=$speed)"
}

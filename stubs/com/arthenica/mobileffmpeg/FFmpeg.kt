// Stand-in for mobile-ffmpeg's FFmpeg (not served by the registry): runs the host's ffmpeg (/usr/bin/ffmpeg, or system property mobileffmpeg.binary) with the same arguments in a separate process.
package com.arthenica.mobileffmpeg

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

object FFmpeg {
    private const val TAG = "mobile-ffmpeg"
    private val nextExecutionId = AtomicLong(3000)
    private val executor = Executors.newCachedThreadPool()
    private val runs = ConcurrentHashMap<Long, Run>()

    private class Run {
        @Volatile var process: Process? = null
        @Volatile var cancelled = false
    }

    /**
     * Starts ffmpeg with [arguments] on a background thread and returns the execution id.
     * Statistics go to the callback set with [Config.enableStatisticsCallback]; the exit code goes
     * to [callback] on the main thread ([Config.RETURN_CODE_CANCEL] when cancelled).
     */
    @JvmStatic
    fun executeAsync(arguments: Array<String>, callback: ExecuteCallback): Long {
        val executionId = nextExecutionId.incrementAndGet()
        val run = Run()
        runs[executionId] = run
        executor.execute {
            val returnCode = execute(executionId, run, arguments)
            runs.remove(executionId)
            deliver(callback, executionId, returnCode)
        }
        return executionId
    }

    /** Stops the run with this id; its callback then receives [Config.RETURN_CODE_CANCEL]. */
    @JvmStatic
    fun cancel(executionId: Long) {
        val run = runs[executionId] ?: return
        synchronized(run) {
            run.cancelled = true
            run.process?.let { if (Config.isIgnored(Signal.SIGTERM)) it.destroyForcibly() else it.destroy() }
        }
    }

    private fun execute(executionId: Long, run: Run, arguments: Array<String>): Int {
        // Progress goes to stdout as key=value blocks; stdin is not read, so ffmpeg never waits on it.
        val command = listOf(System.getProperty("mobileffmpeg.binary", "/usr/bin/ffmpeg"),
            "-nostdin", "-nostats", "-progress", "pipe:1") + arguments
        val process = try {
            synchronized(run) {
                if (run.cancelled) return Config.RETURN_CODE_CANCEL
                ProcessBuilder(command).start().also { run.process = it }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Cannot start ffmpeg", e)
            return 1
        }
        val log = Thread({ drainLog(process.errorStream) }, "ffmpeg-log-$executionId").apply { start() }
        readProgress(executionId, process.inputStream)
        val returnCode = try {
            process.waitFor().also { log.join() }
        } catch (e: InterruptedException) {
            process.destroyForcibly()
            Thread.currentThread().interrupt()
            Config.RETURN_CODE_CANCEL
        }
        return if (run.cancelled) Config.RETURN_CODE_CANCEL else returnCode
    }

    private fun drainLog(stream: InputStream) {
        try {
            stream.bufferedReader().forEachLine { Log.d(TAG, it) }
        } catch (e: IOException) {
            // the process is gone
        }
    }

    /** Parses ffmpeg's -progress blocks; each block ends with a "progress=" line. */
    private fun readProgress(executionId: Long, stream: InputStream) {
        val block = HashMap<String, String>()
        try {
            stream.bufferedReader().forEachLine { line ->
                val eq = line.indexOf('=')
                if (eq > 0) {
                    val key = line.substring(0, eq).trim()
                    val value = line.substring(eq + 1).trim()
                    if (key == "progress") {
                        Config.statistics(toStatistics(executionId, block))
                        block.clear()
                    } else {
                        block[key] = value
                    }
                }
            }
        } catch (e: IOException) {
            // the process is gone
        }
    }

    internal fun toStatistics(executionId: Long, block: Map<String, String>): Statistics {
        // out_time_ms holds microseconds too, despite its name
        val outTimeUs = number(block["out_time_us"] ?: block["out_time_ms"], "")
        return Statistics(
            executionId = executionId,
            videoFrameNumber = number(block["frame"], "").toInt(),
            videoFps = number(block["fps"], "").toFloat(),
            videoQuality = number(block["stream_0_0_q"], "").toFloat(),
            size = number(block["total_size"], "").toLong(),
            time = (outTimeUs / 1000).toInt(),
            bitrate = number(block["bitrate"], "kbits/s"),
            speed = number(block["speed"], "x")
        )
    }

    /** The number in [value] without its [unit]; 0 for "N/A" or a missing value. */
    private fun number(value: String?, unit: String): Double =
        value?.trim()?.removeSuffix(unit)?.trim()?.toDoubleOrNull() ?: 0.0

    private fun deliver(callback: ExecuteCallback, executionId: Long, returnCode: Int) {
        val main = Looper.getMainLooper()
        if (main == null) callback.apply(executionId, returnCode)
        else Handler(main).post { callback.apply(executionId, returnCode) }
    }
}

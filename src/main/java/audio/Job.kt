/*
 * start() submits decode() to a two-thread pool shared by every Job, so at most two files decode
 * at once. decode() feeds MediaExtractor samples into a MediaCodec decoder and folds its PCM
 * output into gains. cancel() sets a flag checked on each loop pass and cancels the future. The
 * listener runs on the pool thread.
 */
package audio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder
import java.util.concurrent.Future
import java.util.concurrent.Executors
import kotlin.math.sqrt

/**
 * Decodes an audio file on a background thread and measures one gain per frame of
 * [SAMPLES_PER_FRAME] samples (root mean square of the first channel). The listener gets the gains
 * read so far every [REPORT_EVERY] frames and once more, with completed = true, at the end.
 */
class Job {

    /**
     * gains is a fresh copy trimmed to count entries; sampleMin and sampleMax are the smallest and
     * largest gains so far.
     */
    fun interface Listener {
        fun onGains(completed: Boolean, count: Int, gains: IntArray, sampleMin: Int, sampleMax: Int)
    }

    @Volatile private var cancelled = false
    private var future: Future<*>? = null

    fun start(file: File, listener: Listener) {
        future = executor.submit { decode(file, listener) }
    }

    fun cancel(interrupt: Boolean) {
        cancelled = true
        future?.cancel(interrupt)
    }

    private fun decode(file: File, listener: Listener) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        // Starts at 1024 slots and doubles when full, 1024 to 2048 at the 1025th gain.
        var gains = IntArray(1024)
        var count = 0
        var min = Int.MAX_VALUE
        var max = 0
        try {
            extractor.setDataSource(file.path)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            // At least 1, since the sample index steps by this count and a zero would never
            // advance.
            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT).coerceAtLeast(1)
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var sum = 0.0
            var inFrame = 0
            while (!cancelled) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(10_000)
                    if (index >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val out = codec.dequeueOutputBuffer(info, 10_000)
                if (out < 0) continue
                // Reads the output as 16-bit little-endian samples interleaved by channel;
                // stepping by channels takes only the first channel.
                val samples = codec.getOutputBuffer(out)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                var i = 0
                while (i < samples.remaining()) {
                    val value = samples.get(i).toDouble()
                    sum += value * value
                    // sum and inFrame carry across output buffers, so a frame may span two of
                    // them. Example: 1024 samples of value 100 give sum 10 240 000, divided by
                    // 1024 is 10 000, root 100.
                    if (++inFrame == SAMPLES_PER_FRAME) {
                        val gain = sqrt(sum / SAMPLES_PER_FRAME).toInt()
                        if (count == gains.size) gains = gains.copyOf(count * 2)
                        gains[count++] = gain
                        if (gain < min) min = gain
                        if (gain > max) max = gain
                        sum = 0.0
                        inFrame = 0
                        // Every 200 gains, that is 204 800 first-channel samples, about 4.6 s at
                        // 44 100 Hz.
                        if (count % REPORT_EVERY == 0) listener.onGains(false, count, gains.copyOf(count), min, max)
                    }
                    i += channels
                }
                codec.releaseOutputBuffer(out, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        } catch (e: Exception) {
            // On any decode error the stack trace is printed and the method returns, so no
            // completed call is made.
            e.printStackTrace()
            return
        } finally {
            try { codec?.stop() } catch (e: Exception) { }
            try { codec?.release() } catch (e: Exception) { }
            extractor.release()
        }
        // Skipped after cancel or when no full frame was read; a trailing partial frame of fewer
        // than 1024 samples is dropped.
        if (!cancelled && count > 0) listener.onGains(true, count, gains.copyOf(count), min, max)
    }

    companion object {
        const val SAMPLES_PER_FRAME = 1024
        private const val REPORT_EVERY = 200
        private val executor = Executors.newFixedThreadPool(2)
    }
}

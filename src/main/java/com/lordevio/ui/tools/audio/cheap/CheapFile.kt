/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec and reduces the
 * 16-bit PCM output to an amplitude envelope with one gain per 1024-sample frame. read() feeds
 * compressed samples into the decoder and drains the decoded buffers. For each frame it averages
 * absolute sample values across channels, keeps the peak in gains and tracks minGain and maxGain.
 * The callback gets partial results after each decoded buffer and one last call flagged true.
 * Setting interrupt from another thread makes the input step throw InterruptedException. The
 * metadata fields are filled as a side effect of read.
 */
package com.lordevio.ui.tools.audio.cheap

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.IOException

class CheapFile {

    var fileSizeBytes: Int = 0
        private set
    var filetype: String? = null
        private set

    var sampleRate: Int = 0
        private set
    var channels: Int = 0
        private set
    var avgBitrateKbps: Int = 0
        private set

    /**
     * Both bounds are reset at the start of read, so their values only hold once read has run.
     */
    var minGain: Int = Int.MAX_VALUE
        private set
    var maxGain: Int = Int.MIN_VALUE
        private set
    var numSamples: Int = 0
        private set
    var numFrames: Int = 0
        private set
    /**
     * Holds one entry per frame of samplesPerFrame samples and grows during decoding, so the array
     * reference can change between callbacks.
     */
    var gains: IntArray = intArrayOf(0)
        private set
    val samplesPerFrame: Int = 1024
    /**
     * Volatile because another thread sets it while read runs; it is cleared at the start of each
     * read.
     */
    @Volatile
    var interrupt: Boolean = false

    @Throws(IOException::class)
    fun read(inputFile: File, callback: ((Boolean, Int, IntArray, Int, Int) -> Unit)? = null) {

        var extractor: MediaExtractor? = null
        var decoder: MediaCodec? = null

        try {
            extractor = MediaExtractor()

            var format: MediaFormat? = null
            var mimeType: String? = null

            minGain = 0
            maxGain = Integer.MIN_VALUE

            // Takes the text after the last dot of the path; a path with no dot yields the whole
            // path.
            filetype = inputFile.path.split("""\.""".toRegex()).toTypedArray()[inputFile.path.split("""\.""".toRegex()).toTypedArray().size - 1]
            fileSizeBytes = inputFile.length().toInt()

            extractor.setDataSource(inputFile.path)
            extractor.trackCount
            var n = 0
            interrupt = false
            val numTracks = extractor.trackCount
            // Selects the first track whose MIME type starts with audio/; if none matches, n
            // reaches numTracks and read throws IllegalArgumentException.
            while (n < numTracks) {
                format = extractor.getTrackFormat(n)
                mimeType = format!!.getString(MediaFormat.KEY_MIME)
                if (mimeType!!.startsWith("audio/")) {
                    extractor.selectTrack(n)
                    break
                }
                ++n
            }
            if (n == numTracks) {
                throw IllegalArgumentException("No audio track found in $inputFile")
            }
            if (format == null) throw NullPointerException()
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val duration = format.getLong(MediaFormat.KEY_DURATION).toFloat()
            val seconds = duration / 1000000f
            // Duration is in microseconds and is rounded to a sample count: 10 s at 44100 Hz gives
            // 441000.
            val estimatedSamples = (seconds * sampleRate + 0.5f).toInt()

            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            decoder!!.configure(format, null, null, 0)
            decoder.start()

            var tempBuf: ByteArray? = null
            var inputBuffers = decoder.inputBuffers
            var outputBuffers = decoder.outputBuffers
            var info = MediaCodec.BufferInfo()
            // Sized to whole frames from the estimate, so 441000 samples gives 430 entries; it
            // grows in the loop below if decoding yields more.
            gains = IntArray(estimatedSamples / samplesPerFrame)
            numFrames = gains.size
            var postDecode = false
            var isFirstSampleData = true
            var tmpBufLength = 0
            var totalSizeRead = 0
            var currentFrame = 0
            var sample = 0
            var channelIndex = 0
            var frameSum = -1
            var samplesThisFrame = 0

            while (true) {
                // The 100-microsecond timeouts keep the loop polling input and output without
                // blocking on either.
                val inputBufIndex = decoder.dequeueInputBuffer(100)
                if (!postDecode && inputBufIndex >= 0) {
                    val size = extractor.readSampleData(inputBuffers[inputBufIndex], 0)
                    // A two-byte first AAC sample is skipped with advance and is not queued to the
                    // decoder.
                    if (isFirstSampleData
                            && MediaFormat.MIMETYPE_AUDIO_AAC == format.getString(MediaFormat.KEY_MIME)
                            && size == 2) {
                        extractor.advance()
                    } else if (size < 0) {
                        // A negative size means the extractor is exhausted, so end of stream is
                        // queued once and no more input is read.
                        decoder.queueInputBuffer(inputBufIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        postDecode = true
                    } else {
                        decoder.queueInputBuffer(inputBufIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()

                        // Interruption is only checked after a sample has been queued; the finally
                        // block still releases the codec.
                        if (interrupt) throw InterruptedException()
                    }
                    isFirstSampleData = false
                }

                val decodeInputBufIndex = decoder.dequeueOutputBuffer(info, 100)
                if (decodeInputBufIndex >= 0 && info.size > 0) {
                    // The scratch buffer only grows, so it is reallocated only when a larger
                    // decoded buffer arrives.
                    if (tmpBufLength < info.size) {
                        tmpBufLength = info.size
                        tempBuf = ByteArray(tmpBufLength)
                    }

                    // ByteBuffer.get copies the decoded bytes into tempBuf before the buffer goes
                    // back to the codec.
                    outputBuffers[decodeInputBufIndex][tempBuf, 0, info.size]
                    outputBuffers[decodeInputBufIndex].clear()

                    if (tempBuf != null) {
                        // 16-bit PCM: one gain value per frame of samplesPerFrame samples
                        for (i in 0 until info.size / 2) {
                            if (currentFrame == gains.size) {
                                // Grows the array by about 5 percent plus one when it is full, for
                                // example 430 frames become 452, keeping the existing gains.
                                val smallerFrameCount = currentFrame + (currentFrame * 0.05).toInt() + 1
                                val smallerGains = IntArray(smallerFrameCount)
                                System.arraycopy(gains, 0, smallerGains, 0, gains.size)
                                gains = smallerGains
                            }

                            // Builds a signed 16-bit little-endian sample from two bytes; masking
                            // the low byte stops sign extension from corrupting the high bits.
                            sample = ((tempBuf[i * 2 + 1].toInt() shl 8) or (tempBuf[i * 2].toInt() and 0xff)).toShort().toInt()
                            frameSum += Math.abs(sample)
                            channelIndex++

                            if (channelIndex == channels) {
                                // Once every channel of a sample position has been read, the
                                // channel average is compared with the frame's stored peak.
                                gains[currentFrame] = Math.max(gains[currentFrame], frameSum / channels)
                                samplesThisFrame++

                                channelIndex = 0
                                frameSum = 0
                            }

                            // A frame is complete after samplesPerFrame sample positions; only
                            // then do its gain's min and max count and currentFrame advance.
                            if (samplesThisFrame == samplesPerFrame) {
                                if (gains[currentFrame] < minGain)
                                    minGain = gains[currentFrame]
                                if (gains[currentFrame] > maxGain)
                                    maxGain = gains[currentFrame]

                                currentFrame++
                                samplesThisFrame = 0
                            }
                        }

                        // Reports progress after each decoded buffer with completed false, passing
                        // the current gains array.
                        if (callback != null)
                            callback(false, numFrames, gains, minGain, maxGain)

                        totalSizeRead += info.size
                    }
                    decoder.releaseOutputBuffer(decodeInputBufIndex, false)
                } else if (decodeInputBufIndex >= 0) {
                    decoder.releaseOutputBuffer(decodeInputBufIndex, false)
                } else if (decodeInputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Older API levels can replace the output buffer array, so the cached
                    // reference is refreshed.
                    outputBuffers = decoder.outputBuffers
                }

                if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                // Also stops once the decoded bytes cover the estimated sample count; each sample
                // position takes channels times 2 bytes.
                if (totalSizeRead / (channels * 2) >= estimatedSamples) break
            }

            // Counts the partly filled last frame but never more than the array holds.
            numFrames = Math.min(currentFrame + 1, gains.size)
            numSamples = totalSizeRead / (channels * 2)

            // Works out bytes per second of audio: 1,000,000 bytes over 441000 samples at 44100 Hz
            // is 10 s, giving 800 kbps.
            val bitrateMultiplierFactor = sampleRate.toFloat() / numSamples
            avgBitrateKbps = (fileSizeBytes * 8 * bitrateMultiplierFactor / 1000).toInt()
            if (callback != null)
                callback(true, numFrames, gains, minGain, maxGain)
        } finally {
            // Release failures are only printed, so they do not replace an exception thrown from
            // the try block.
            try {
                if (extractor != null)
                    extractor.release()

                if (decoder != null) {
                    decoder.stop()
                    decoder.release()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}

/*
 * Caches waveform previews per URI: load sizes two bar arrays from the track duration and the
 * usable screen width, stores the TrackPreview and starts a Job over the file. On each Job report
 * both arrays are refilled as vertical line segments and the callback is posted to the main
 * thread; release cancels any running Job and drops the entry.
 */
package waveform

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import audio.Job
import editor.video.motion.fast.slow.R
import java.util.concurrent.ConcurrentHashMap
import io.reactivex.Completable
import app.storage.FileUtils
import app.ui.util.getDimensionCeil
import app.ui.util.getDimensionRounded
import app.ui.util.getScreenWidth
import app.util.MediaInfo

object WaveformLoader {
    val previews: ConcurrentHashMap<Uri, TrackPreview> = ConcurrentHashMap()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun release(uri: Uri) {
        getPreview(uri)?.job?.cancel(true)
        remove(uri)
    }

    fun isAbsent(uri: Uri): Boolean = !previews.containsKey(uri)
    fun getPreview(uri: Uri?): TrackPreview? = if (uri == null) null else previews[uri]
    fun load(ctx: Context, uri: Uri, onPreviewLoaded: () -> Unit): Completable {
        // A cached preview, even one still filling, returns at once and runs the callback
        // synchronously on the caller's thread.
        if (getPreview(uri) != null) {
            onPreviewLoaded()
            return Completable.complete()
        }
        // Nothing is measured or cached until the Completable is subscribed.
        return Completable.fromAction { loadWaveform(ctx, uri, onPreviewLoaded) }
    }

    private fun loadWaveform(ctx: Context, uri: Uri, onPreviewLoaded: () -> Unit) {
        val amplitudeWidth: Float = ctx.getDimensionCeil(R.dimen.edit_track_width_amplitude)
        val frameWidth: Float = frameWidth(ctx, uri)
        val waveformWidth: Float = availableWidth(ctx)
        // Bars are two amplitude widths apart, e.g. 300 px with a 4 px amplitude gives floor(37.5)
        // = 37 bars, stored as 148 floats.
        val framesCount: Int = Math.max(0, Math.floor((frameWidth / amplitudeWidth / 2.0f).toDouble()).toInt())
        val waveformCount: Int = Math.max(0, Math.floor((waveformWidth / amplitudeWidth / 2.0f).toDouble()).toInt())
        val job: Job = Job()
        val preview: TrackPreview = TrackPreview(FloatArray(framesCount * 4), FloatArray(waveformCount * 4), false, job)
        // Stored before decoding starts, so isAbsent turns false and a second load reuses this
        // preview.
        put(uri, preview)
        job.start(FileUtils.newFileInstance(uri.path!!)) { completed, count, gains, sampleMin, sampleMax ->
            fillBars(preview.property, count, gains, sampleMin, sampleMax)
            fillBars(preview.edit, count, gains, sampleMin, sampleMax)
            mainHandler.post { onPreviewLoaded() }
            // Clearing job on completion means a later release only removes the entry.
            if (completed) {
                preview.setFlag(completed)
                preview.job = null
            }
        }
    }

    private fun fillBars(bars: FloatArray, count: Int, samples: IntArray, sampleMin: Int, sampleMax: Int): FloatArray {
        val sampleStep: Float = (bars.size / 4).toFloat() / count
        // A zero sample range uses 1 so the division below stays finite, and every bar then has
        // zero height.
        val taken: Int = if (sampleMax == sampleMin) 1 else sampleMax - sampleMin
        var i = 0
        var j = 0
        while (i < bars.size / 4) {
            val sample: Float = (sampleAt(sampleStep, i, count, samples) - sampleMin) / taken.toFloat()
            val x = i * 2f
            // Each bar is x, y0, x, y1 centred on 0.5: a normalized sample of 0.6 spans 0.2 to
            // 0.8.
            val y0: Float = (0.5f - sample / 2)
            val y1: Float = y0 + sample
            bars[j] = x / 1
            bars[j + 1] = y0
            bars[j + 2] = x / 1
            bars[j + 3] = y1
            j += 4
            i++
        }
        return bars
    }

    private fun sampleAt(sampleStep: Float, x: Int, count: Int, samples: IntArray): Int {
        val i: Int = if (sampleStep == 1f) {
            Math.max(0, Math.min(x, count - 1))
        } else {
            // Maps a bar index to a sample by ceil(x / step): with 37 bars over 100 samples the
            // step is 0.37, so bar 10 reads sample 28, clamped to count - 1.
            Math.max(0, Math.min(Math.ceil((x / sampleStep).toDouble()).toInt(), count - 1))
        }
        return samples[i]
    }

    private fun frameWidth(ctx: Context, uri: Uri): Float {
        val durationMs: Long = MediaInfo.getDuration(ctx, uri)
        val stickyWidth: Float = ctx.getDimensionRounded(R.dimen.edit_frame_size).toFloat()
        // One frame width per two seconds: 10000 ms with a 60 px frame gives 300 px.
        return durationMs.toFloat() * stickyWidth / 2000
    }

    private fun availableWidth(ctx: Context): Float {
        val padding: Float = 2.0f * ctx.getDimensionCeil(R.dimen.edit_track_padding)
        val fingerWidth: Float = 2.0f * ctx.getDimensionCeil(R.dimen.edit_track_finger_draw_width)
        val screenWidth: Int = ctx.getScreenWidth()
        return screenWidth - padding - fingerWidth
    }

    fun put(uri: Uri, preview: TrackPreview) {
        previews[uri] = preview
    }

    fun remove(uri: Uri) {
        previews.remove(uri)
    }
}

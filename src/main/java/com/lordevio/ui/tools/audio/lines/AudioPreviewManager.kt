/*
 * Caches waveform line data per Uri and builds it in the background. parse returns a Completable
 * that sizes two line arrays from dimension resources and stores the AudioPreview before decoding
 * starts, so lookups see it at once. It then decodes with CheapFile and recomputes both arrays on
 * every progress callback, posting the caller's callback to the main thread. interruptAndRemove
 * stops an in-flight decode and drops its entry. When decoding completes, the preview is marked
 * completed and its CheapFile reference is cleared.
 */
package com.lordevio.ui.tools.audio.lines

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lordevio.core.extensions.Media
import com.lordevio.ui.base.extensions.dimen
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.base.extensions.displayWidth
import com.lordevio.ui.tools.audio.cheap.CheapFile
import editor.video.motion.fast.slow.R
import io.reactivex.Completable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

object AudioPreviewManager {

    private val handler = Handler(Looper.getMainLooper())

    val previews: ConcurrentHashMap<Uri, AudioPreview> = ConcurrentHashMap()

    fun save(uri: Uri, preview: AudioPreview) {
        previews[uri] = preview
    }

    operator fun get(uri: Uri?): AudioPreview? {
        return if (uri != null) previews[uri] else null
    }

    fun remove(uri: Uri) {
        previews.remove(uri)
    }

    fun isNeed(uri: Uri) = !previews.containsKey(uri)

    fun parse(context: Context, uri: Uri, callback: () -> Unit): Completable {
        // A cached entry completes at once and calls back synchronously, even if its decode has
        // not finished yet.
        if (get(uri) != null) {
            callback()
            return Completable.complete()
        } else {
            return Completable.fromAction {
                val lineWidth = context.dimen(R.dimen.edit_track_width_amplitude)

                val propertyWidth = calculatePropertyWidth(context, uri)
                val editWidth = calculateEditWidth(context)

                // Each line takes twice lineWidth (the line plus a gap) and four floats, so a
                // width of 300 with lineWidth 3 gives 50 lines and 200 floats.
                val propertyCount = max(0, floor(propertyWidth / lineWidth / 2f).toInt())
                val editCount = max(0, floor(editWidth / lineWidth / 2f).toInt())

                val cheapFile = CheapFile()
                val audioPreview = AudioPreview(
                    FloatArray(propertyCount * 4), FloatArray(editCount * 4),
                    false, cheapFile
                )

                save(uri, audioPreview)
                cheapFile.read(File(uri.path)) { completed, numFrames, gains, minGain, maxGain ->
                    calculateLines(audioPreview.property, numFrames, gains, minGain, maxGain)
                    calculateLines(audioPreview.edit, numFrames, gains, minGain, maxGain)

                    // Posting keeps the UI callback on the main thread, since read runs on
                    // whatever thread subscribes to the Completable.
                    handler.post(object : Runnable { override fun run() = callback.invoke() })


                    if (completed) {
                        audioPreview.completed = completed
                        audioPreview.cheapFile = null
                    }
                }
            }
        }
    }

    fun interruptAndRemove(uri: Uri) {
        get(uri)?.cheapFile?.interrupt = true
        remove(uri)
    }

    private fun calculatePropertyWidth(context: Context, uri: Uri): Float {
        with(context) {
            val duration = Media.duration(context, uri).toFloat()
            val iconSize = context.dimenInt(R.dimen.edit_frame_size)
            val videoDuration = 1000L * 2f

            // Scales the track width so that 2000 ms of audio spans one icon size, so 10000 ms
            // with a 60 px icon gives 300.
            return (duration * iconSize) / videoDuration
        }
    }

    private fun calculateEditWidth(context: Context): Float {
        with(context) {
            val trackPadding = context.dimen(R.dimen.edit_track_padding) * 2f
            val fingerWidth = context.dimen(R.dimen.edit_track_finger_draw_width) * 2f
            val display = context.displayWidth

            // The usable width is the display minus padding and finger width on both sides.
            return display - trackPadding - fingerWidth
        }
    }

    // Fills the array with vertical line segments (x, yTop, x, yBottom) centred at 0.5
    private fun calculateLines(
        f: FloatArray,
        trackLength: Int,
        gains: IntArray,
        gMin: Int,
        gMax: Int
    ): FloatArray {
        // Gives lines per gain frame; below 1 several frames share one line.
        val zoomXl = (f.size / 4).toFloat() / trackLength
        // A flat track with equal min and max would divide by zero, so distance falls back to 1.
        val distance = if (gMax == gMin) 1 else gMax - gMin
        val n = f.size / 4
        var y1 = 0f
        val height = 1f
        (0..(n - 1)).forEachIndexed { i, _ ->
            val x = 2f * i
            val gain = gain(zoomXl, i, trackLength, gains)
            // With y1 at 0 and a normalised gain h, the line spans from 0.5 - h/2 to 0.5 + h/2, so
            // a gain halfway between min and max runs from 0.25 to 0.75.
            val y2 = 0.5f + y1 - height * ((gain - gMin) / distance.toFloat()) / 2.0f
            val y3 = y1 + height * ((gain - gMin) / distance.toFloat()) + (0.5f - height * ((gain - gMin) / distance.toFloat()) / 2.0f)
            f[i * 4] = x
            f[i * 4 + 1] = y2
            f[i * 4 + 2] = x
            f[i * 4 + 3] = y3
        }

        return f
    }

    private fun gain(zoomXl: Float, xl: Int, trackLength: Int, gains: IntArray): Float {
        return if (zoomXl == 1f)
            gains[max(0, min(xl, trackLength - 1))].toFloat()
        else {
            val i = ceil(xl / zoomXl).toInt()
            gains[max(0, min(i, trackLength - 1))].toFloat()
        }
    }
}

/*
 * Shows a strip of square video thumbnails spread evenly over a video's duration. Measuring sizes
 * the strip through the size controller. getThumbs then reads the video's metadata on the calling
 * thread and starts one background load per slot. Each finished Frame is written into its slot on
 * the main thread and triggers a redraw, so onDraw paints whatever slots have filled so far. The
 * shared CompositeDisposable is cleared on a new video, a reload or detaching from the window,
 * which drops pending loads.
 */
package mmd.kit.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import mmd.kit.ui.extension.int_
import mmd.kit.ui.extension.long_
import java.io.IOException
import kotlin.math.min

class TimeLinePreviewView: View {

    /**
     * Its count, size and divider drive both loading and drawing, and they hold measured values
     * only after calculate has run in onMeasure.
     */
    private val sizeController: TimeLineSizeController
    private var uri: Uri? = null
    private var bitmaps: Array<Bitmap?>? = null
    private var disposable = CompositeDisposable()

    constructor(context: Context?) : super(context) {
        sizeController = TimeLineSizeController(this.context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        sizeController = TimeLineSizeController(this.context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        sizeController = TimeLineSizeController(this.context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1)
        val availWidth = width - paddingLeft - paddingRight
        // calculate must run before size is read below; the height is the padding plus one
        // thumbnail edge.
        sizeController.calculate(availWidth)

        val desiredHeight = paddingTop + paddingBottom
        val height = resolveSizeAndState(desiredHeight + sizeController.size.toInt(), heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        // Thumbnails load when the width changes while a video is set; setVideo loads them once the
        // view has been laid out.
        if (w != oldW && uri != null) {
            getThumbs(sizeController.count, sizeController.size)
        }
    }

    private fun getThumbs(count: Int, size: Float) {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(context, uri)

            // The retriever reports duration in milliseconds while getFrameAtTime takes
            // microseconds, hence the factor of 1000.
            val duration = mmr.long_(METADATA_KEY_DURATION) * 1000
            var width = mmr.int_(METADATA_KEY_VIDEO_WIDTH)
            var height = mmr.int_(METADATA_KEY_VIDEO_HEIGHT)
            val rotation = mmr.int_(METADATA_KEY_VIDEO_ROTATION)

            // rotated video: swap the reported dimensions
            if (rotation == 90 || rotation == 270) {
                width = height.also { height = width }
            }

            // A centred square of side minSize is cut out: for 1920x1080 that gives left 420, top
            // 0 and side 1080, and with a size of 100 the scale is about 0.093.
            val minSize = min(width, height)
            val left = (width - minSize) / 2
            val top = (height - minSize) / 2
            val scale = size / minSize
            // Frames are taken at multiples of step from 0: a 10000 ms video with count 10 gives a
            // step of 1,000,000 µs, so frames fall at 0 s, 1 s and so on up to 9 s.
            val step = duration / count
            // Pending loads from an earlier call are dropped before the array is replaced; each
            // load writes into the loaded array it captured, not into whatever bitmaps holds
            // later.
            disposable.clear()
            val loaded = arrayOfNulls<Bitmap?>(count)
            bitmaps = loaded
            (0 until count).map { index ->
                Observable.fromCallable {
                    // Each Frame opens its own retriever off the main thread; the retriever here
                    // is released in finally once the metadata has been read.
                    val bm = Frame(context.applicationContext, uri!!, index, index * step, left, top, minSize, minSize, scale, scale)
                    bm.load()
                    bm
                }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({ frame ->
                    loaded[frame.index] = frame.bitmap
                    invalidate()
                }, { t ->
                    t.printStackTrace()
                })
            }.forEach { disposable.add(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        bitmaps?.let { bitmaps ->
            for (i in bitmaps.indices) {
                bitmaps[i]?.let {
                    // Slot i is drawn at paddingLeft + i * (size + divider); a null slot, not yet
                    // loaded or without a frame, leaves a gap.
                    canvas.drawBitmap(it, (paddingLeft + i * (sizeController.size + sizeController.divider)), paddingTop.toFloat(), null)
                }
            }
        }
    }

    fun setVideo(data: Uri?) {
        // Setting the same uri again does nothing; a new one clears old loads and bitmaps, and
        // loads only if the view already has a width.
        if (uri != data) {
            uri = data
            disposable.clear()
            bitmaps = null
            if (data != null && width > 0) {
                getThumbs(sizeController.count, sizeController.size)
            }
            invalidate()
        }
    }

    /**
     * Loads one frame at a time given in microseconds, cut to the clip rectangle and scaled; index
     * names the strip slot, so results arriving out of order still land in their own slot.
     */
    class Frame(
            private val context: Context,
            private val uri: Uri,
            val index: Int,
            private val time: Long,
            private val clipX: Int,
            private val clipY: Int,
            private val width: Int,
            private val height: Int,
            private val scaleX: Float,
            private val scaleY: Float
    ) {
        var bitmap: Bitmap? = null

        @Throws(IOException::class)
        fun load() {
            val mmr = MediaMetadataRetriever()
            val bm = try {
                mmr.setDataSource(context, uri)
                // OPTION_CLOSEST_SYNC returns the sync frame nearest to time, so the frame may
                // come from slightly before or after it.
                mmr.getFrameAtTime(time, OPTION_CLOSEST_SYNC)
            } finally {
                mmr.release()
            }

            val matrix = Matrix().apply {
                setScale(scaleX, scaleY)
            }
            // When the retriever returns no frame, bitmap stays null and the slot is drawn empty.
            bm?.let {
                bitmap = Bitmap.createBitmap(it, clipX, clipY, width, height, matrix, false)
            }
        }

    }

}

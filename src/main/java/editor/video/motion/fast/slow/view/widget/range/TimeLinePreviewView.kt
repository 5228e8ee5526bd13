/*
 * Shows a row of square thumbnails taken from a video at even time steps. setVideo or a width
 * change calls extractFrames, which reads the video metadata once and works out a centered square
 * crop, a scale and a time step. It then starts one FrameLoader task per slot. Each finished
 * loader writes its bitmap into its slot of frames, if that array is still current, and redraws;
 * onDraw paints the filled slots from left to right. The slot count, thumbnail size and spacing
 * come from sizeController, whose available width onMeasure sets.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.core.e.MetadataUtil
import java.util.concurrent.Callable

class TimeLinePreviewView : View {

  private var video: Uri? = null
  /**
   * One slot per thumbnail, null until its loader finishes; the whole array is set to null when
   * the video changes.
   */
  private var frames: Array<Bitmap?>? = null

  private val sizeController: SizeController
  private var disposables = io.b.b.a_2()

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  private fun extractFrames(frameCount: Int, size: Float) {
    val retriever = MediaMetadataRetriever()
    try {
      retriever.setDataSource(context, video)
      // Duration metadata is in milliseconds and getFrameAtTime takes microseconds, hence the
      // factor of 1000.
      val duration = MetadataUtil.extractLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000L
      var width = MetadataUtil.extractInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
      var height = MetadataUtil.extractInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
      val rotation = MetadataUtil.extractInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
      // portrait videos report swapped dimensions
      if (rotation == 90 || rotation == 270) {
        val i = width
        width = height
        height = i
      }

      // Centered square crop: a 1920x1080 video gives side 1080, _x 420 and _y 0.
      val side = Math.min(width, height)

      val _x = (width - side) / 2
      val _y = (height - side) / 2

      // Scale that shrinks the square to size; side 1080 and size 120 give about 0.111.
      val sizeMatrix = size / side

      // Time step per slot: 10,000,000 us over 10 frames gives 1,000,000, so frame i is taken at i
      // seconds and the first at 0.
      val timeFrom = duration / frameCount

      val target = arrayOfNulls<Bitmap>(frameCount)
      // Set before any task starts, so the identity check below drops results meant for an array
      // that has since been replaced.
      this.frames = target

      for (i in 0 until frameCount) {
        disposables.a(io.b.e_2.a(Callable<FrameLoader> {
              val frameLoader = FrameLoader(
                  context.applicationContext,
                  video!!, i, i * timeFrom,
                  _x, _y, side, side,
                  sizeMatrix, sizeMatrix
              )
              frameLoader.extractFrame()
              return@Callable frameLoader
            }).b(io.b.h.a_2.a())
            .a(io.b.a.b.a_2.a())
            .a(io.b.d.e_2<FrameLoader> { frame ->
              // The array is created before loading; each frame goes to its own index, and
              // slots still null are skipped in onDraw.
              if (this@TimeLinePreviewView.frames === target) {
                target[frame.index] = frame.frame
                this@TimeLinePreviewView.invalidate()
              }
            }, ErrorConsumer))


      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // This retriever only reads metadata; each FrameLoader opens its own.
      retriever.release()
    }

  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    disposables.c()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (frames != null) {
      for (i in frames!!.indices) {
        if (frames!![i] != null) {
          // Slot i starts at (frameSize + frameSpacing) * i after the left padding, and a slot
          // whose frame is not ready leaves a gap.
          canvas.drawBitmap(frames!![i]!!, (paddingLeft.toFloat() + (sizeController.frameSize() + sizeController.frameSpacing()) * i), paddingTop.toFloat(), null)
        }
      }
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = View.resolveSizeAndState(paddingLeft + paddingRight + suggestedMinimumWidth,
        widthMeasureSpec, 1)
    val requiredWidth = width - paddingLeft - paddingRight
    sizeController.setAvailableWidth(requiredWidth)

    setMeasuredDimension(
        width,
        View.resolveSizeAndState(paddingBottom + paddingTop + sizeController.frameSize().toInt(),
            heightMeasureSpec, 1)
    )
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Only width changes reload, because frame count and size come from the width onMeasure passes
    // to sizeController; on the first layout oldw is 0.
    if (w != oldw) {
      if (video != null) {
        extractFrames(sizeController.frameCount(), sizeController.frameSize())
      }
    }
  }

  fun setVideo(video: Uri?) {
    if (this.video != video) {
      this.video = video
      frames = null
      // If there is no width yet, loading waits for onSizeChanged.
      if (video != null && width > 0) {
        extractFrames(sizeController.frameCount(), sizeController.frameSize())
      }
      invalidate()
    }
  }

  init {
    sizeController = SizeController(context)
  }

  /**
   * Loads one thumbnail: the frame at the sync point nearest timeUs, cropped and scaled. frame
   * stays null if nothing is decoded or an exception occurs.
   */
  class FrameLoader(private val context: Context, private val uri: Uri,
                    val index: Int, private val timeUs: Long,
                    private val cropX: Int, private val cropY: Int,
                    private val cropWidth: Int, private val cropHeight: Int,
                    private val scaleX: Float, private val scaleY: Float) {
    var frame: Bitmap? = null
      private set

    fun extractFrame() {
      val retriever = MediaMetadataRetriever()
      try {
        retriever.setDataSource(context, uri)
        val fr = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)

        val matrix = Matrix()
        matrix.setScale(scaleX, scaleY)

        var TWidth: Int
        var THeight: Int
        var TTimeX: Int
        var TTimeY: Int

        if (fr != null) {
          TWidth = cropWidth
          THeight = cropHeight
          TTimeX = cropX
          TTimeY = cropY

          // If the crop runs past the decoded frame, that axis falls back to the full frame
          // starting at 0: crop x 420 with width 1080 on a 1080-wide frame uses x 0 and width
          // 1080.
          if (cropX + cropWidth > fr.width) {
            TWidth = fr.width
            TTimeX = 0
          }

          if (cropY + cropHeight > fr.height) {
            THeight = fr.height
            TTimeY = 0
          }

          this.frame = Bitmap.createBitmap(fr, TTimeX, TTimeY, TWidth, THeight, matrix, false)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        retriever.release()
      }

    }
  }

  companion object {

    /**
     * Passed with every frame task; it only prints the stack trace.
     */
    private val ErrorConsumer = io.b.d.e_2<Throwable> { obj -> obj.printStackTrace() }
  }
}

/*
 * Renders collages onto bitmaps: a grid of random colours, radius helpers scaled to the smallest
 * photo cell, and saveCollage, which writes the final JPEG. saveCollage draws the background into
 * a separate layer and erases each item's area from it. It then draws each photo, cover-scaled,
 * into its cell on the result bitmap. Last, it lays the punched background on top, so photos show
 * only through the holes.
 */
package collage3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.lordevio.collage.entity.CollageItem
import app.lordevio.collage.entity.CollageProcessingData
import image.loader.ImageLoader
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlin.math.min

object CollageUtils {

  private fun randomColor(): Int {
    val rnd = Math.random()
    // Scales a random fraction to a 24-bit RGB value and forces full alpha; 0.5 gives 0x7FFFFF,
    // then opaque.
    return (rnd * 0x00FFFFFF).toInt() or 0xFF000000.toInt()
  }

  fun createGridBitmap(width: Float, height: Float, xAlbums: Int, yAlbums: Int): Bitmap {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.FILL
    paint.color = Color.GREEN
    paint.alpha = 200

    val gridBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(gridBitmap)

    // Integer division leaves any remainder uncovered at the right and bottom, where the red fill
    // shows: 1000 px over 3 columns gives 333 px cells and a 1 px strip.
    val gridWidth = width.toInt() / xAlbums
    val gridHeight = height.toInt() / yAlbums

    canvas.drawColor(Color.RED)

    for (i in 0 until xAlbums) {
      for (j in 0 until yAlbums) {
        paint.color = randomColor()
        canvas.drawRect((gridWidth * i).toFloat(), (gridHeight * j).toFloat(),
            (gridWidth * (i + 1)).toFloat(), (gridHeight * (j + 1)).toFloat(), paint)
      }
    }

    return gridBitmap
  }

  private fun minSide(photoRects: List<RectF>): Float {
    // Starts at Float.MAX_VALUE, so an empty list returns it unchanged; both callers return early
    // on empty input.
    var min = Float.MAX_VALUE
    for (r in photoRects) min =
        min(min(r.width(), r.height()), min)
    return min
  }

  fun roundedRadius(photoRects: List<RectF>?, radius: Float): Float {
    if (radius == 0f) return 0f
    if (photoRects.isNullOrEmpty()) return 0f
    // Half the shortest side of any cell times the factor: cells of 200x300 and 150x400 with 0.5
    // give 150 / 2 * 0.5 = 37.5.
    return minSide(photoRects) / 2f * radius
  }

  fun cornerRadius(photoRects: List<RectF>?, radius: Float): Float {
    if (radius == 0f) return 0f
    if (photoRects.isNullOrEmpty()) return 0f
    // Computes the same value as roundedRadius.
    return minSide(photoRects) / 2f * radius
  }

  private fun drawItemBitmap(bitmap: Bitmap?, item: CollageItem, canvas: Canvas) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    if (bitmap != null) {
      val scale = item.scale
      val snapRect = item.bound

      // Cover scaling: the larger ratio makes the bitmap fill the cell on both axes, so a 400x200
      // bitmap in a 100x100 cell scales by 0.5 to 200x100.
      val scaleX = snapRect.width() / bitmap.width
      val scaleY = snapRect.height() / bitmap.height

      val maxScale = max(scaleX, scaleY)

      val scalingFactor = maxScale
      val scaledWidth = bitmap.width * scalingFactor * scale
      val scaledHeight = bitmap.height * scalingFactor * scale

      // Half the overflow on each axis; subtracting it centres the scaled bitmap in the cell
      // before the item's offset is added.
      val x = (scaledWidth - snapRect.width()) / 2f
      val y = (scaledHeight - snapRect.height()) / 2f

      val offX = item.offsetX
      val offY = item.offsetY

      val save = canvas.save()
      canvas.clipRect(snapRect)
      val tx = snapRect.left - x + offX
      val ty = snapRect.top - y + offY
      canvas.translate(tx, ty)
      canvas.scale(scalingFactor * scale, scalingFactor * scale)
      canvas.drawBitmap(bitmap, 0f, 0f, paint)
      canvas.restoreToCount(save)
    }
  }

  suspend fun saveCollage(context: Context, collageInfo: CollageProcessingData, path: String,
      imageLoader: ImageLoader): File? {

    val resultBitmap =
        Bitmap.createBitmap(collageInfo.width, collageInfo.height, Bitmap.Config.ARGB_8888)
    val layoutBitmap =
        Bitmap.createBitmap(collageInfo.width, collageInfo.height, Bitmap.Config.ARGB_8888)

    val layoutCanvas = Canvas(layoutBitmap)
    val collageCanvas = Canvas(resultBitmap)

    /**
     * Background
     * */

    val background = collageInfo.background
    if (background.hasColor()) {
      layoutCanvas.drawColor(background.color!!)
    }

    if (background.hasImage()) {
      val image = background.image!!
      val drawable = ContextCompat.getDrawable(context, image.thumbRes)!!
      drawable.setBounds(0, 0, collageInfo.width, collageInfo.height)
      drawable.draw(layoutCanvas)
    }

    if (background.hasGradient()) {
      val drawable = background.gradient!!.drawable()
      drawable.setBounds(0, 0, collageInfo.width, collageInfo.height)
      drawable.draw(layoutCanvas)
    }

    /**
     * Clear the item areas in the background layer
     * */

    val poi = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    eraserPaint.color = Color.TRANSPARENT
    eraserPaint.xfermode = poi

    for (i in collageInfo.items) {
      val rect = RectF(i.bound)
      if ( collageInfo.cornerRadius == 0f ) {
        layoutCanvas.drawRect(rect, eraserPaint)
      }
      else {
        layoutCanvas.drawRoundRect(rect, collageInfo.cornerRadius, collageInfo.cornerRadius, eraserPaint)
      }
    }

    /**
     * Load and draw photos
     * */

    for (item in collageInfo.items) {
      // Cancellation is rethrown so the coroutine stops, while any other failure draws nothing for
      // that item.
      try {
        val bitmap = imageLoader.load(item.item.url, collageInfo.width, collageInfo.height)
        drawItemBitmap(bitmap, item, collageCanvas)
      }
      catch (ex: CancellationException) {
        throw ex
      }
      catch (ex: Throwable) {
        ex.printStackTrace()
      }
    }

    // Drawn last, the background covers every photo pixel outside the erased holes.
    collageCanvas.drawBitmap(layoutBitmap, 0f, 0f, null)
    layoutBitmap.recycle()

    var output: OutputStream? = null
    try {
      val file = File(path)
      output = FileOutputStream(file)
      // A failed compress returns null, and the finally block still closes the stream and recycles
      // the bitmap.
      if (!resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) return null

      return file

    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      output?.flush()
      output?.close()
      resultBitmap.recycle()
    }
    return null
  }
}

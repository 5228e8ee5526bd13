/*
 * Renders a collage to a PNG file. renderToFile paints the background into one bitmap, then clears
 * every cell's shape out of it. It draws each cell's photo into a second bitmap, clipped to the
 * cell, and lays the holed background on top so the background shows only between and around
 * cells. Photos load through Glide with a blocking get, so the call holds its thread until each
 * image arrives. When DEBUG_MODE is true, generated grids replace the photos.
 */
package collage4

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import androidx.core.content.ContextCompat
import app.storage.FileUtils
import com.lordevio.ui.App
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.FileOutputStream

object CollageRenderer {

    private val DEBUG_MODE = false

    fun renderToFile(data: CollageProcessingData, outputPath: String): String? {
        // Both bitmaps are data.offsetX wide and data.offsetY high: result collects the photos and
        // becomes the file, while bitmap holds the background layer.
        val result = Bitmap.createBitmap(
            data.offsetX,
            data.offsetY, Bitmap.Config.ARGB_8888
        )
        val bitmap = Bitmap.createBitmap(
            data.offsetX,
            data.offsetY, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val resultCanvas = Canvas(result)

        val state_list = data.items

        val background = data.background
        // Color, image and gradient are applied in that order when present, each painting over the
        // one before across the full canvas.
        if (background.hasColor()) {
            if (DEBUG_MODE) {
                if (Build.VERSION.SDK_INT >= 26) {
                    canvas.drawColor(Color.valueOf(0f, 0f, 0f, 0.5f).toArgb())
                }
            } else {
                canvas.drawColor(background.color!!)
            }
        }
        if (background.hasImage()) {
            val asset = ContextCompat.getDrawable(
                App.context,
                background.image!!.resId
            )!!
            asset.bounds = Rect(0, 0, data.offsetX, data.offsetY)
            asset.draw(canvas)
        }
        if (background.hasGradient()) {
            val gradient = background.gradient!!
            gradient.drawable().apply {
                bounds = Rect(0, 0, data.offsetX, data.offsetY)
                draw(canvas)
            }
        }

        // A transparent source with SRC_IN makes every pixel it covers transparent, so each cell's
        // rect or rounded rect becomes a hole in the background layer.
        val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            xfermode = porterDuffXfermode
        }
        for (item in data.items) {
            val dst = RectF(item.bound)
            // When spacing is set, the hole shrinks by one pixel per side, so the background
            // overlaps each photo's edge slightly.
            if (data.distance > 0f) {
                dst.inset(1f, 1f)
            }
            //draw no rounding rect
            if (data.radius == 0f) {
                canvas.drawRect(
                    dst,
                    paint
                )
            } else {
                //draw rounding rect
                canvas.drawRoundRect(
                    dst,
                    data.radius,
                    data.radius,
                    paint
                )
            }
        }

        for (item in state_list) {
            val bitmap = if (DEBUG_MODE) createPlaceholderBitmap(
                item.bound.width() * 5,
                item.bound.height() * 3,
                5,
                3
            ) else try {
                // Blocks until the image loads, sized for a 1440 by 1440 target and kept out of
                // the memory cache. Any failure yields null and leaves that cell empty, so it
                // comes out transparent in the PNG.
                Glide.with(App.context)
                    .asBitmap()
                    .load(item.item.uri)
                    .apply(
                        RequestOptions()
                            .override(1440)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                    )
                    .submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            val itemPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            if (bitmap != null) {
                val scale = item.scale
                val bound = item.bound
                // scale the bitmap so that it covers the whole bound
                val bmScale = Math.max(
                    bound.width() / bitmap.width,
                    bound.height() / bitmap.height
                )
                val newX = bitmap.width * bmScale * scale
                val newY = bitmap.height * bmScale * scale
                val offsetX = (newX - bound.width()) / 2
                val offsetY = (newY - bound.height()) / 2

                val itemOffsetX = item.offsetX
                val itemOffsetY = item.offsetY

                // Restoring to saveCount keeps each cell's clip, translation and scale from
                // leaking into the next cell.
                val saveCount = resultCanvas.save()
                resultCanvas.clipRect(bound)
                resultCanvas.translate(
                    bound.left - offsetX + itemOffsetX,
                    bound.top - offsetY + itemOffsetY
                )
                resultCanvas.scale(
                    bmScale * scale,
                    bmScale * scale
                )
                resultCanvas.drawBitmap(bitmap, 0f, 0f, itemPaint)
                resultCanvas.restoreToCount(saveCount)
                bitmap.recycle()
            }
        }
        // This is the outer background bitmap, not the loop's local of the same name; drawing it
        // last puts the background over the photos.
        resultCanvas.drawBitmap(bitmap, 0f, 0f, null)
        bitmap.recycle()

        var output: FileOutputStream? = null

        try {
            val file = FileUtils.newFileInstance(outputPath)
            output = FileOutputStream(file)
            // On a failed compress or an exception the method returns null, but finally still
            // closes the stream and recycles result.
            if (!result.compress(Bitmap.CompressFormat.PNG, 100, output!!)) return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            output?.flush()
            output?.close()

            result.recycle()
        }
        return outputPath
    }

    /**
     * Insets the bound by the full width on sides that touch the parent bound
     * and by half of it on the other sides.
     */
    fun insetBound(bound: RectF, parentBound: RectF, num: Float) {
        // With num 8, a side on the parent edge moves 8 and an inner side moves 4, so two
        // neighbours sharing an edge end up 8 apart, matching the outer margin.
        val inset = num / 2f
        if (bound.left == parentBound.left) bound.left = bound.left + num
        else bound.left = bound.left + inset
        if (bound.top == parentBound.top) bound.top = bound.top + num
        else bound.top = bound.top + inset
        if (bound.right == parentBound.right) bound.right = bound.right - num
        else bound.right = bound.right - inset
        if (bound.bottom == parentBound.bottom) bound.bottom = bound.bottom - num
        else bound.bottom = bound.bottom - inset
    }

    /**
     * Divides by 16, e.g. 32 gives 2.
     */
    fun gridUnits(num: Float): Float {
        return num / 16
    }

    fun createPlaceholderBitmap(
        width: Float, height: Float,
        xCount: Int, yCount: Int
    ): Bitmap {
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = Color.GREEN
        paint.alpha = 200

        val placeholder = Bitmap.createBitmap(
            width.toInt(),
            height.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(placeholder)

        // Integer division drops the remainder: a width of 1003 with xCount 5 gives 200-pixel
        // cells, leaving the last 3 columns of the red fill showing.
        val viewWidth = placeholder.width / xCount
        val viewHeight = placeholder.height / yCount

        var viewX: Int
        var viewY: Int
        var viewX2: Int
        var viewY2: Int
        canvas.drawColor(Color.RED)
        for (x in 0..<xCount) {
            for (y in 0..<yCount) {
                viewX = x * viewWidth
                viewY = y * viewHeight
                viewX2 = (x + 1) * viewWidth
                viewY2 = (y + 1) * viewHeight
                // randomColor sets full alpha, which replaces the alpha of 200 set above, so the
                // cells are drawn opaque.
                paint.color = randomColor()

                canvas.drawRect(viewX * 1f, viewY * 1f, viewX2 * 1f, viewY2 * 1f, paint)
            }
        }
        return placeholder
    }

    private fun randomColor(): Int {
        val rect = Math.random()
        // Takes 24 random RGB bits, then ORs in 0xFF000000 for full opacity.
        val num = (rect * 0xFFFFFF).toInt()
        return (num or -0x1000000)
    }
}

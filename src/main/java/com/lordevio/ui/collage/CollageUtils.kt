/*
 * Renders a collage into a PNG file and provides geometry helpers for the spacing between cells.
 * generateFrame first paints the background onto a separate mask bitmap from its color, image and
 * gradient. It then clears each cell's rect or rounded rect in that mask to transparent. Next it
 * draws each photo that loads, cover-scaled and clipped to its cell, onto the main bitmap, and
 * finally lays the mask on top so the background frames the photos. mapDistance and getMaxDistance
 * size the gaps, and testBitmap builds a coloured grid that is drawn instead of photos when debug
 * is on.
 */
package com.lordevio.ui.collage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.App
import com.lordevio.ui.collage.processing.CollageProcessingData
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object CollageUtils {

    private val debug = false

    // Edges lying on the parent border get the full distance, inner edges share it in halves
    fun mapDistance(bound: RectF, parentBound: RectF, distance: Float) {
        // Example: with a parent spanning 0..300 and distance 10, a cell spanning 0..150 becomes
        // 10..145. Its neighbour starting at 150 moves to 155, so the gap between the cells is
        // also 10. A border edge is detected only by exact float equality with the parent's edge.
        val innerDistance = distance / 2f
        bound.left += if (bound.left == parentBound.left) distance else innerDistance
        bound.top += if (bound.top == parentBound.top) distance else innerDistance
        bound.right -= if (bound.right == parentBound.right) distance else innerDistance
        bound.bottom -= if (bound.bottom == parentBound.bottom) distance else innerDistance
    }

    fun generateFrame(data: CollageProcessingData, outputPath: String): String? {
        val bitmap = Bitmap.createBitmap(
            data.width, data.height,
            Bitmap.Config.ARGB_8888
        )
        val maskBitmap = Bitmap.createBitmap(
            data.width, data.height,
            Bitmap.Config.ARGB_8888
        )
        val maskCanvas = Canvas(maskBitmap)

        val bitmapCanvas = Canvas(bitmap)
        val photos = data.photos()

        // The layers are drawn in the order color, image, gradient, so a later layer covers an
        // earlier one wherever it is opaque.
        data.background.let { background ->
            if (background.hasColor()) {
                if (debug) {
                    // Color.valueOf exists only from API 26, so below that level the debug path
                    // leaves the mask transparent.
                    if (Build.VERSION.SDK_INT >= 26) {
                        maskCanvas.drawColor(Color.valueOf(0f, 0f, 0f, 0.5f).toArgb())
                    }
                } else
                    maskCanvas.drawColor(background.color!!)
            }

            if (background.hasImage())
                background.image!!.let {
                    val drawable =
                        ContextCompat.getDrawable(App.context(), it.resId)!!
                    drawable.let {
                        it.setBounds(0, 0, data.width, data.height)
                        it.draw(maskCanvas)
                    }
                }

            if (background.hasGradient())
                background.gradient!!.let {
                    val drawable = it.drawable()
                    drawable.let {
                        it.setBounds(0, 0, data.width, data.height)
                        it.draw(maskCanvas)
                    }
                }

        }


        // Cut transparent holes into the background where the collage cells are
        val eraser = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val paintMask = Paint(Paint.ANTI_ALIAS_FLAG)
        paintMask.color = Color.TRANSPARENT
        paintMask.xfermode = eraser

        for (it in data.items) {
            val rectF = RectF(it.bound)
            // When there is a gap, each hole is shrunk by 1 pixel per side, so the background
            // slightly overlaps the photo edges.
            if (data.distance > 0f)
                rectF.inset(1f, 1f)

            // A zero radius gives sharp holes; otherwise every hole gets the same corner radius.
            if (data.radius == 0f)
                maskCanvas.drawRect(rectF, paintMask)
            else
                maskCanvas.drawRoundRect(
                    rectF, data.radius,
                    data.radius, paintMask
                )
        }

        for (it in photos) {

            val btm = if (debug)
                // The debug grid is five times the cell width and three times its height, with 5
                // columns and 3 rows.
                testBitmap(it.bound.width() * 5, it.bound.height() * 3, 5, 3)
            else
                try {
                    // submit().get() blocks until Glide has decoded the image, and both caches are
                    // bypassed, so the image is read from the uri each time. Any failure yields
                    // null, and that cell stays transparent in the output.
                    Glide.with(App.context()).asBitmap()
                        .load(it.item.uri)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        )
                        .submit().get()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

            val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            if (btm != null) {

                val scale = it.scale
                val bound = it.bound
                // Taking the larger ratio makes the image fill the cell in both directions.
                // Example: a 200x100 cell and a 400x400 bitmap give ratios 0.5 and 0.25, so
                // maxScale is 0.5 and the image is 200x200 at scale 1.
                val maxScale = Math.max(
                    bound.width() / btm.width,
                    bound.height() / btm.height
                )

                val scaleWidth = btm.width * maxScale * scale
                val scaleHeight = btm.height * maxScale * scale
                // Half of the overflow is shifted out on each side to centre the image. In the
                // example above, (200 - 100) / 2 = 50, so the image starts 50 pixels above the
                // cell top, and offsetX and offsetY then pan it.
                val offsetCanvasWidth = (scaleWidth - bound.width()) / 2f
                val offsetCanvasHeight = (scaleHeight - bound.height()) / 2f

                val offsetX = it.offsetX
                val offsetY = it.offsetY

                bitmapCanvas.apply {
                    // Saving and restoring keeps each cell's clip and transform from affecting the
                    // next photo.
                    val count = save()
                    clipRect(bound)
                    translate(bound.left - offsetCanvasWidth + offsetX, bound.top - offsetCanvasHeight + offsetY)
                    scale(maxScale * scale, maxScale * scale)
                    drawBitmap(btm, 0f, 0f, drawPaint)
                    restoreToCount(count)
                }

                btm.recycle()
            }

        }

        // The mask goes on last, so the background covers everything outside the holes and the
        // photos show only through them.
        bitmapCanvas.drawBitmap(maskBitmap, 0f, 0f, null)
        maskBitmap.recycle()

        var stream: OutputStream? = null
        try {
            stream = FileOutputStream(File(outputPath))
            // The path is returned only when PNG compression succeeds; a failed compression or any
            // exception leads to null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream))
                return outputPath
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // On every path, success or failure, the stream is closed and the frame bitmap is
            // recycled.
            stream?.flush()
            stream?.close()
            bitmap.recycle()

        }

        return null
    }


    private val WIDTH_DISTANCE_DIVIDER = 16f

    fun getMaxDistance(width: Float): Float {
        // Example: a width of 320 allows a distance of at most 20.
        return width / WIDTH_DISTANCE_DIVIDER

    }

    private fun randomColor(): Int {
        // An opaque alpha in the top byte plus a random RGB value below 0xffffff.
        return (0xff shl 24) + (Math.random() * 0xffffff).toInt()
    }

    fun testBitmap(width: Float, height: Float, columns: Int = 6, rows: Int = 4): Bitmap {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.style = Paint.Style.FILL
        p.color = Color.GREEN
        p.alpha = 200

        val bmpWidth = width.toInt()
        val bmpHeight = height.toInt()

        val bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        // Integer division can leave a strip on the right and bottom that keeps the red fill.
        // Width 100 with 6 columns gives 16-pixel cells covering only 96 pixels.
        val rectWidth: Int = bmpWidth / columns
        val rectHeight: Int = bmpHeight / rows

        var h: Int
        var w = 0

        canvas.drawColor(Color.RED)

        while (w < columns) {
            h = 0
            while (h < rows) {
                p.color = randomColor()
                canvas.drawRect(
                    (w * rectWidth).toFloat(),
                    (h * rectHeight).toFloat(),
                    ((w + 1) * rectWidth).toFloat(),
                    ((h + 1) * rectHeight).toFloat(), p
                )
                h++
            }
            w++
        }

        return bmp
    }


}

/*
 * Produces a full-size ARGB overlay bitmap with a watermark image placed at one of eight anchored
 * spots. refresh rebuilds only when the stored bitmap is missing, recycled or differs from size,
 * and clears it for a zero dimension. drawWatermark loads the asset through Glide synchronously,
 * asks the WatermarkAnchor mapped from the WatermarkPosition for a top-left corner, draws it,
 * releases the Glide target and only then publishes the result. Edges use a fixed 10-pixel
 * padding, and centred axes use no padding.
 */
package app.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.watermark.WatermarkPosition

class WatermarkOverlay(private val position: WatermarkPosition) : BaseOverlay() {

    override fun refresh() {
        val x = size.x
        val y = size.y

        val overlayBitmap = bitmap
        // Redraws when there is no bitmap, it was recycled, or its width or height differs.
        if (overlayBitmap == null || overlayBitmap.width != x ||
                overlayBitmap.height != y || overlayBitmap.isRecycled)
            // Bitmap.createBitmap throws for a zero width or height, so a zero dimension stores
            // null instead of drawing.
            if (x == 0 || y == 0) {
                bitmap = null
            } else {
                drawWatermark()
            }
    }

    companion object WatermarkCompanion {
        /**
         * Pixel gap from each canvas edge the watermark is anchored to; centred axes ignore it.
         */
        private const val EXTRA_MEDIUM_PADDING = 10
    }

    /**
     * Builds an unstarted request with a target box a fifth of the overlay width wide and
     * 170*512/diameter tall, e.g. width 1000 gives 200 by 435; fitCenter keeps the image's aspect
     * ratio inside that box.
     */
    private fun loadWatermark(): RequestBuilder<Bitmap> {
        val diameter = size.x / 5F
        val scaleFactor = 512 / diameter
        val watermarkHeight = 170 * scaleFactor
        val options = RequestOptions()
                .override(diameter.toInt(), watermarkHeight.toInt())
                .fitCenter()
                .format(DecodeFormat.PREFER_ARGB_8888)
        return Glide.with(App.context())
                .asBitmap()
                .load("file:///android_asset/resources/watermark.png")
                .apply(options)
    }

    private fun drawWatermark() {
        val x = size.x
        val y = size.y
        val bitmapToDrawOn = Bitmap.createBitmap(x, y,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapToDrawOn)
        canvas.scale(1F, 1F, canvas.width / 2F, canvas.height / 2F)
        // Blocks until the watermark has been loaded
        val watermarkTarget = loadWatermark().submit()
        // FutureTarget.get throws if the load fails and Glide rejects calling it on the main
        // thread, so refresh inherits both limits.
        val watermark: Bitmap = watermarkTarget.get()
        val watermarkAnchor = WatermarkAnchor.fromPosition(position)
        // place returns the watermark's top-left corner in canvas pixels, which is what drawBitmap
        // expects.
        val posData: PositionData = watermarkAnchor.place(canvas, watermark)
        canvas.drawBitmap(watermark, posData.xPosition, posData.yPosition, null)
        // Clearing comes after drawBitmap because the pixels are already copied into
        // bitmapToDrawOn, and Glide may reuse the source afterwards.
        Glide.with(App.context()).clear(watermarkTarget)
        // Assigned last, so if loading throws, bitmap keeps its previous value.
        bitmap = bitmapToDrawOn
    }

    /**
     * Top-left drawing coordinates, which can be negative when the watermark is larger than the
     * canvas.
     */
    data class PositionData(
            val xPosition: Float,
            val yPosition: Float)

    /**
     * Each constant computes a top-left corner from the canvas and watermark sizes, and the
     * coordinates carry no state between calls.
     */
    enum class WatermarkAnchor {
        RIGHT_TOP {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = canvas.width - watermarkBitmap.width - EXTRA_MEDIUM_PADDING.toFloat()
                // The top edge sits one padding below the canvas top.
                val yPosition = EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }


        },
        RIGHT_BOTTOM_CORNER {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = canvas.width - watermarkBitmap.width - EXTRA_MEDIUM_PADDING.toFloat()
                // For a 1000x600 canvas and a 200x80 watermark, this gives x 790 and y 510.
                val yPosition = canvas.height - watermarkBitmap.height - EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }
        },
        RIGHT_MIDDLE {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = canvas.width - watermarkBitmap.width - EXTRA_MEDIUM_PADDING.toFloat()
                // Vertically centred with no padding: (600-80)/2 gives 260.
                val yPosition = (canvas.height - watermarkBitmap.height) / 2F
                return PositionData(xPosition, yPosition)
            }
        },
        MIDDLE_BOTTOM {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                // Horizontally centred with no padding: (1000-200)/2 gives 400.
                val xPosition = (canvas.width - watermarkBitmap.width) / 2F
                val yPosition = canvas.height - watermarkBitmap.height - EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }
        },
        LEFT_BOTTOM {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                // Left-anchored constants fix x at the padding, whatever the watermark width is.
                val xPosition = EXTRA_MEDIUM_PADDING.toFloat()
                val yPosition = canvas.height - watermarkBitmap.height - EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }
        },
        LEFT_MIDDLE {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = EXTRA_MEDIUM_PADDING.toFloat()
                val yPosition = (canvas.height - watermarkBitmap.height) / 2F
                return PositionData(xPosition, yPosition)
            }
        },
        LEFT_TOP_CORNER {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = EXTRA_MEDIUM_PADDING.toFloat()
                val yPosition = EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }
        },
        MIDDLE_TOP {
            override fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData {
                val xPosition = (canvas.width - watermarkBitmap.width) / 2F
                val yPosition = EXTRA_MEDIUM_PADDING.toFloat()
                return PositionData(xPosition, yPosition)
            }
        };

        companion object WatermarkAnchorCompanion {
            /**
             * Matches each listed WatermarkPosition to the anchor of the same name, and any other
             * value falls back to RIGHT_BOTTOM_CORNER.
             */
            fun fromPosition(watermarkPosition: WatermarkPosition): WatermarkAnchor {
                return when (watermarkPosition) {
                    WatermarkPosition.RIGHT_TOP -> RIGHT_TOP
                    WatermarkPosition.RIGHT_BOTTOM_CORNER -> RIGHT_BOTTOM_CORNER
                    WatermarkPosition.RIGHT_MIDDLE -> RIGHT_MIDDLE
                    WatermarkPosition.MIDDLE_BOTTOM -> MIDDLE_BOTTOM
                    WatermarkPosition.LEFT_BOTTOM -> LEFT_BOTTOM
                    WatermarkPosition.LEFT_MIDDLE -> LEFT_MIDDLE
                    WatermarkPosition.LEFT_TOP_CORNER -> LEFT_TOP_CORNER
                    WatermarkPosition.MIDDLE_TOP -> MIDDLE_TOP
                    else -> RIGHT_BOTTOM_CORNER
                }
            }
        }


        /**
         * Every constant must implement this, and drawWatermark uses the result unchanged as the
         * drawBitmap origin.
         */
        abstract fun place(canvas: Canvas, watermarkBitmap: Bitmap): PositionData
    }

}

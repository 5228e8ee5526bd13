/*
 * Draws a cell's bitmap scaled to cover the view, clipped to a rounded rectangle, with the bound
 * CellModel's zoom and pan applied. The offsetX, offsetY and scale properties read and write the
 * model directly, so gestures change the model itself. When not editing, ZoomTouchListener calls
 * setScale2 and translate. Each change recomputes imageBounds and clamps the offsets, so the
 * scaled image keeps covering the view. setModel starts a Glide load that supplies the bitmap.
 * Nothing draws until onSizeChanged has filled viewBounds.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.util.into
import collage2.ScaleDelegate
import collage2.ZoomListener
import collage2.ZoomTouchListener
import collage4.CollageRenderer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.collage.widget.models.CellModel
import editor.video.motion.fast.slow.R
import kotlin.math.max
import kotlin.math.min

class CollageImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ZoomListener, ScaleDelegate {

    var cornerRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Only this paint's alpha matters: it draws the mask, and the bitmap drawn with SRC_IN then
     * replaces the mask's pixels wherever the mask is opaque.
     */
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
    }
    private val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val shadowColor = ContextCompat.getColor(context, R.color.collage_block_shadow)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadowColor
    }
    private val imageBounds = RectF()
    private val viewBounds = RectF()
    private var model: CellModel? = null

    /**
     * While editing, the gesture listener is removed and a shadow is drawn over the cell.
     */
    var editing = false
        set(value) {
            field = value
            updateTouchListener()
            invalidate()
        }

    private var loadPending = false
    var loadCallback: ((Bitmap) -> Unit)? = null
    private var bitmap: Bitmap? = null
    /**
     * Zoom is limited to 1 to 4 times the cover scale, so the image can never shrink below the
     * view.
     */
    private val gestureListener = ZoomTouchListener(context, this, this, minScale = 1f, maxScale = 4f)

    init {
        updateTouchListener()
    }

    // Computes the allowed offset range for the image scaled to cover the view
    private fun updateImageBounds() {
        if (hasImage()) {
            bitmap?.let {
                // Example: a 200x100 view and a 400x400 bitmap give ratio max(0.5, 0.25) = 0.5, so
                // 200x200 at scale 1, sideX 0 and sideY 50. The image then pans only vertically,
                // ±50 px. At scale 2 it is 400x400, with sides of 100 and 150.
                val scaleImageOnViewRatio =
                    max(viewBounds.width() / it.width, viewBounds.height() / it.height)
                val scaledWidthWithZoom = it.width * scaleImageOnViewRatio * scale
                val scaledHeightWithZoom = it.height * scaleImageOnViewRatio * scale
                val sideXDiff = (scaledWidthWithZoom - viewBounds.width()) / 2
                val sideYDiff = (scaledHeightWithZoom - viewBounds.height()) / 2
                imageBounds.set(-sideXDiff, -sideYDiff, sideXDiff, sideYDiff)
                // Zooming out shrinks the bounds, so offsets that were valid before are pulled
                // back inside.
                clampOffsets()
            }
        }
    }

    private fun clampOffsets() {
        offsetX = max(imageBounds.left, min(imageBounds.right, offsetX))
        offsetY = max(imageBounds.top, min(imageBounds.bottom, offsetY))
    }

    private fun hasImage(): Boolean {
        // viewBounds stays empty until onSizeChanged, so no bounds are computed and nothing is
        // drawn before layout.
        return bitmap != null && viewBounds.isEmpty.not()
    }

    private fun refreshImage() {
        updateImageBounds()
        invalidate()
    }

    private fun updateTouchListener() {
        if (editing) {
            setOnTouchListener(null)
        } else {
            setOnTouchListener(gestureListener)
        }
    }

    /**
     * ScaleDelegate callback: it stores the zoom in the model and re-clamps the offsets against
     * the new bounds.
     */
    override fun setScale2(scale: Float) {
        if (this.scale != scale) {
            this.scale = scale
            updateImageBounds()
            invalidate()
        }
    }

    override fun translate(translateX: Float, translateY: Float) {
        if (translateX != 0f || translateY != 0f) {
            // Offsets are added unclamped and then clamped by updateImageBounds; with no image the
            // move is ignored.
            if (hasImage()) {
                offsetX += translateX
                offsetY += translateY
                updateImageBounds()
                invalidate()
            }
        }
    }

    /**
     * With no model, reads return 0 or 1 and writes are dropped.
     */
    var offsetX: Float
        get() = model?.offsetX ?: 0f
        set(value) {
            model?.offsetX = value
        }

    var offsetY: Float
        get() = model?.offsetY ?: 0f
        set(value) {
            model?.offsetY = value
        }
    override var scale: Float
        get() {
            return model?.scale ?: 1f
        }
        set(value) {
            model?.scale = value
        }

    override fun onDraw(canvas: Canvas) = with(canvas) {
        super.onDraw(canvas)
        if (hasImage()) {
            val viewWidth = this@CollageImageView.width.toFloat()
            val viewHeight = this@CollageImageView.height.toFloat()
            // The offscreen layer makes SRC_IN combine the bitmap with the rounded mask only, not
            // with what is already drawn beneath the view. Below API 21, the deprecated overload
            // with ALL_SAVE_FLAG is used.
            val layerCount = if (Build.VERSION.SDK_INT >= 21) {
                saveLayer(0f, 0f, viewWidth, viewHeight, null)
            } else {
                @Suppress("DEPRECATION")
                saveLayer(0f, 0f, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG)
            }

            val bitmap = bitmap!!
            // Clears the layer to transparent, so only the mask shape gets any colour.
            drawARGB(0, 0, 0, 0)
            // Rounded mask; the bitmap is drawn into it with SRC_IN
            drawRoundRect(viewBounds, cornerRadius, cornerRadius, clipPaint)
            val saveCount = save()

            val scaleImageOnViewRatio = max(viewBounds.width() / bitmap.width, viewBounds.height() / bitmap.height)
            val scaledWidthWithZoom = bitmap.width * scaleImageOnViewRatio * scale
            val scaledHeightWithZoom = bitmap.height * scaleImageOnViewRatio * scale
            val drawScale = scaleImageOnViewRatio * scale
            val sideXDiff = (scaledWidthWithZoom - viewBounds.width()) / 2
            val sideYDiff = (scaledHeightWithZoom - viewBounds.height()) / 2
            // The image is first centred on the view (-sideDiff) and then shifted by the user
            // offset. With sideY 50 and offsetY 0, its top lands at -50; with offsetY 50, at 0.
            translate(-sideXDiff + offsetX, -sideYDiff + offsetY)
            scale(drawScale, drawScale)
            drawBitmap(bitmap, 0f, 0f, srcInPaint)
            // Undoes the translate and scale before popping the layer, so the shadow below is
            // drawn in view coordinates.
            restoreToCount(saveCount)
            // Composites the offscreen layer onto the view.
            restoreToCount(layerCount)

            // Drawn after the layer is composited, so the shadow tints the whole rounded cell over
            // the image.
            if (editing) {
                drawRoundRect(viewBounds, cornerRadius, cornerRadius, shadowPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewBounds.set(0f, 0f, width.toFloat(), height.toFloat())

        updateImageBounds()

        if (loadPending && bitmap == null) {
            val w = viewBounds.width().toInt() * 5
            val h = viewBounds.height().toInt() * 3
            bitmap = CollageRenderer.createPlaceholderBitmap(w.toFloat(), h.toFloat(), 5, 3)
            refreshImage()
        }
    }


    fun setModel(model: CellModel?) {
        // The cell's current bitmap is kept until the new load finishes.
        this.model = model
        if (model != null) {
            if (loadPending.not()) {
                loadCallback = {
                    bitmap = it
                    refreshImage()
                }
                // Asks Glide to decode at a 1080 px target rather than at full resolution.
                val options = RequestOptions().override(1080)
                val request = Glide.with(context)
                    .asBitmap()
                    .load(model.item.uri)
                    .apply(options)
                request.into {
                    // Compares by identity, so a load that finishes after the model was replaced
                    // cannot overwrite the newer cell's bitmap.
                    if (this@CollageImageView.model === model) loadCallback?.invoke(it)
                }
            }
        } else {
            // Dropping the bitmap makes hasImage false, so later draws paint nothing.
            loadCallback = null
            bitmap = null
        }
    }
}

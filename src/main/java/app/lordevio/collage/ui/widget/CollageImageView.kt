/*
 * Draws one collage cell's bitmap cropped to rounded corners and filling the view, and lets the
 * user zoom and pan it. Scale and offsets live on the bound CellModel, so gestures change the
 * model directly and drawing reads them back from it. Each change goes through redraw, which
 * recomputes the allowed pan range from the bitmap and view sizes, clamps the offsets into it,
 * then invalidates. Touch gestures are attached only when not editing; in editing mode a border is
 * drawn instead. setModel starts an asynchronous load and ignores any result that arrives after
 * the view has been bound to a different cell.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.lordevio.collage.entity.CellModel
import collage.gesture.ScaleDelegate
import collage.gesture.ZoomListener
import collage.gesture.ZoomTouchListener
import collage3.CollageUtils
import image.loader.ImageLoader
import kotlin.math.max
import kotlin.math.min
import editor.video.motion.fast.slow.R

class CollageImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ZoomListener, ScaleDelegate {

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 0f
        color = Color.BLACK
    }
    /**
     * SRC_IN keeps bitmap pixels only where the rounded rect was already drawn in the same layer,
     * which is what gives the image its rounded corners.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private var bitmap: Bitmap? = null
    var cornerRadius: Float = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    private val placeholderColor = ContextCompat.getColor(context, R.color.editBorder)
    var editing: Boolean = false
        set(value) {
            field = value
            updateTouchListener()
            invalidate()
        }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = placeholderColor
        style = Paint.Style.STROKE
    }

    private val bounds = RectF()
    private val offsetBounds = RectF()

    private var cell: CellModel? = null

    /**
     * With no cell bound, reads fall back to 1 and 0, and writes are dropped.
     */
    override var scale: Float
        get() = cell?.scale ?: 1f
        set(value) {
            cell?.scale = value
        }

    var offsetX: Float
        get() = cell?.offsetX ?: 0f
        set(value) {
            cell?.offsetX = value
        }

    var offsetY: Float
        get() = cell?.offsetY ?: 0f
        set(value) {
            cell?.offsetY = value
        }

    private val gestureListener = ZoomTouchListener(context, this, this, 1f, 4f)

    init {
        updateTouchListener()
    }

    override fun onZoom(zoomFactor: Float) {
        if (scale != zoomFactor) {
            scale = zoomFactor
            redraw()
        }
    }

    override fun onPan(dX: Float, dY: Float) {
        if (dX != 0f || dY != 0f) {
            // Panning before both a bitmap and a size exist is ignored. Once ready, redraw clamps
            // the new offsets.
            if (isReady()) {
                offsetX += dX
                offsetY += dY
                redraw()
            }
        }
    }

    private fun redraw() {
        updateBounds()
        invalidate()
    }

    private fun updateTouchListener() {
        if (editing) {
            setOnTouchListener(null)
        } else {
            setOnTouchListener(gestureListener)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isReady()) {
            // The offscreen layer makes SRC_IN composite against the mask alone, not against
            // whatever the parent has already drawn.
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

            val bitmap = bitmap!!

            // clear the layer and draw the rounded mask
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, outlinePaint)

            // draw the image clipped to the mask
            val cnt = canvas.save()

            // Cover-fit: the larger ratio makes the bitmap fill both dimensions. For a 200x100
            // view and a 100x100 bitmap this is 2, giving a 200x200 image at scale 1.
            val desiredScale = maxOf(
                bounds.width() / bitmap.width, bounds.height() / bitmap.height
            )

            val originalWidthScaled = bitmap.width * desiredScale * scale
            val originalHeightScaled = bitmap.height * desiredScale * scale

            val totalScale = desiredScale * scale

            val maxOffsetX = (originalWidthScaled - bounds.width()) / 2
            val maxOffsetY = (originalHeightScaled - bounds.height()) / 2

            // Centres the scaled image, then shifts it by the user offset. In the example above
            // the image starts 50 px up, so its middle 100 rows show.
            canvas.translate(-maxOffsetX + offsetX, -maxOffsetY + offsetY)
            canvas.scale(totalScale, totalScale)

            canvas.drawBitmap(bitmap, 0f, 0f, maskPaint)

            canvas.restoreToCount(cnt)
            canvas.restoreToCount(layer)

            // The border is drawn after the layer is restored, so it is not masked.
            if (editing) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)
            }
        }
    }

    private fun updateBounds() {
        if (isReady()) {
            val bitmap = bitmap!!
            val desiredScale = maxOf(
                bounds.width() / bitmap.width, bounds.height() / bitmap.height
            )

            val originalWidthScaled = bitmap.width * desiredScale * scale
            val originalHeightScaled = bitmap.height * desiredScale * scale

            val maxOffsetX = (originalWidthScaled - bounds.width()) / 2
            val maxOffsetY = (originalHeightScaled - bounds.height()) / 2
            // Offsets range symmetrically around the centre. In the 200x100 example X is locked to
            // 0 and Y may move between -50 and 50; zooming in widens the range.
            offsetBounds.set(-maxOffsetX, -maxOffsetY, maxOffsetX, maxOffsetY)

            clampOffset()
        }
    }

    private fun clampOffset() {
        offsetX = max(offsetBounds.left, min(offsetBounds.right, offsetX))
        offsetY = max(offsetBounds.top, min(offsetBounds.bottom, offsetY))
    }

    /**
     * Drawing and clamping need both a bitmap and a non-empty size, and either one may arrive
     * first.
     */
    private fun isReady() = bitmap != null && !bounds.isEmpty

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds cover the whole view: they are both the rounded clip and the area the image must
        // cover.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        updateBounds()

        if (pendingLoad && bitmap == null) {
            val result = CollageUtils.createGridBitmap(
                bounds.width() * 5, bounds.height() * 3, 5, 3
            )
            bitmap = result
            redraw()
        }
    }

    var loadCallback: ((Bitmap) -> Unit)? = null
    var imageLoader: ImageLoader? = null

    // When set, a generated grid bitmap is shown instead of loading the cell image
    private var pendingLoad = false

    /**
     * Each call overwrites loadCallback. The identity check drops a late result for an earlier
     * cell, so it cannot replace the current image.
     */
    fun setModel(cell: CellModel?) {
        this.cell = cell
        if (cell != null) {
            if (!pendingLoad) {
                loadCallback = {
                    bitmap = it
                    redraw()
                }
                imageLoader?.loadWithCallback(cell.item.url, 1080, 1080) {
                    it?.let {
                        if (this@CollageImageView.cell === cell) loadCallback?.invoke(it)
                    }
                }
            }
        } else {
            // Unbinding clears the bitmap. Because the bound cell is now null, a callback from an
            // earlier load is not applied either.
            loadCallback = null
            bitmap = null
        }
    }

    companion object
}

/*
 * Glide's target swaps the blurred bitmap and its shader in and out of imagePaint, and each swap
 * calls invalidateSelf so the host redraws. draw paints the image only while both the bitmap and
 * the shader are set, and the grey placeholder otherwise. The disc's radius is half the shorter
 * side of the bounds, so a wide bounds box still gives a circle centred in it.
 */
package drawables

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * The preview of the blurred canvas background: a disc filled with a blurred frame of [uri],
 * which Glide loads for [view]. Until the frame arrives, or when it can't be read, the disc is
 * grey.
 */
class BlurPreviewDrawable(view: View, uri: Uri) : Drawable() {
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    /**
     * Written only by the Glide target below; draw reads it once into a local before using it.
     */
    private var bitmap: Bitmap? = null

    init {
        Glide.with(view)
            .asBitmap()
            .load(uri)
            .transform(BlurTransformation(BLUR_RADIUS, BLUR_SAMPLING))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmap = resource
                    imagePaint.shader = BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    invalidateSelf()
                }

                // Glide calls this once the load is cleared and the bitmap may no longer be drawn,
                // so both references are dropped and the grey placeholder returns.
                override fun onLoadCleared(placeholder: Drawable?) {
                    bitmap = null
                    imagePaint.shader = null
                    invalidateSelf()
                }
            })
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val radius = minOf(b.width(), b.height()) / 2f
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        val image = bitmap
        if (image == null || imagePaint.shader == null) {
            canvas.drawCircle(cx, cy, radius, placeholderPaint)
            return
        }
        // Centre-crop: the frame is scaled to cover the disc and centred on it.
        val scale = maxOf(2 * radius / image.width, 2 * radius / image.height)
        // With 200×200 bounds (radius 100) and a 400×300 frame, scale is max(0.5, 0.667) ≈ 0.667,
        // so the frame becomes about 267×200, and the translate puts its top-left at (cx−133,
        // cy−100).
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(cx - image.width * scale / 2f, cy - image.height * scale / 2f)
        // setScale replaces the whole matrix on each draw, so new bounds need no other
        // bookkeeping.
        imagePaint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawCircle(cx, cy, radius, imagePaint)
    }

    /**
     * Both paints take the alpha, so the placeholder and the image fade alike.
     */
    override fun setAlpha(alpha: Int) {
        placeholderPaint.alpha = alpha
        imagePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        placeholderPaint.colorFilter = colorFilter
        imagePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val BLUR_RADIUS = 25
        private const val BLUR_SAMPLING = 3
    }
}

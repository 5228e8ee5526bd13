/*
 * Draws a rounded strip filled with a fixed left-to-right colour gradient and lets callers read
 * back the colour at any fraction of its width. The palette is built once in init. Every layout
 * rebuilds the shader and the bounding rect from the current size and asks for a redraw. The first
 * draw after a layout paints the strip and also renders it into a bitmap, which getColorAt samples
 * at mid-height; until that draw, sampling yields black.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.util.dpToPx

class CollageColorChooseCanvas @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Corner radius in pixels, shared by the on-screen strip and the cached bitmap, so both have
     * the same shape.
     */
    val radius = dpToPx(8f)

    /**
     * The three lateinit fields are assigned in initPalette from init, so they exist before any
     * layout calls updateShader.
     */
    lateinit var paint: Paint
    /**
     * colors and positions are parallel arrays of the same length, with positions rising from 0 to
     * 1, as LinearGradient requires.
     */
    lateinit var colors: IntArray
    lateinit var positions: FloatArray

    /**
     * Stays null until the first layout, and onDraw skips the gradient until then.
     */
    var shape: RectF? = null
    var bitmap: Bitmap? = null
    var bitmapSaved = false

    init {
        initPalette()
    }

    private fun updateShader() {
        // The gradient spans exactly the view width, so MIRROR never shows inside the drawn rect.
        val shader = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f,
            colors, positions,
            Shader.TileMode.MIRROR
        )
        shape = RectF(0f, 0f, width.toFloat(), height.toFloat())
        paint.shader = shader
    }

    private fun initPalette() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL

        // Eleven stops run from the darkest colour at index 0 (left edge) to white at index 10
        // (right edge).
        colors = IntArray(11)
        positions = FloatArray(11)

        colors[10] = Color.parseColor("#FFFFFF")
        colors[9] = Color.parseColor("#FE4304")
        colors[8] = Color.parseColor("#FD7407")
        colors[7] = Color.parseColor("#FBED0F")
        colors[6] = Color.parseColor("#48F916")
        colors[5] = Color.parseColor("#37F96D")
        colors[4] = Color.parseColor("#20FADB")
        colors[3] = Color.parseColor("#787CFA")
        colors[2] = Color.parseColor("#AC92BE")
        colors[1] = Color.parseColor("#FF4A4A")
        colors[0] = Color.parseColor("#181818")

        // The stops are unevenly spaced; for example, index 3 sits at 29% of the width, so on a
        // 300 px strip it falls at 87 px.
        positions[0] = 0f
        positions[1] = 0.07f
        positions[2] = 0.13f
        positions[3] = 0.29f
        positions[4] = 0.41f
        positions[5] = 0.47f
        positions[6] = 0.55f
        positions[7] = 0.67f
        positions[8] = 0.78f
        positions[9] = 0.85f
        positions[10] = 1f
    }

    // Samples the cached gradient bitmap at the given horizontal fraction of the width.
    fun getColorAt(progress: Float): Int {
        if (bitmap == null) return Color.BLACK
        // Example: with a width of 300 and a progress of 0.5, x is 150; toInt truncates, so a
        // progress of 0.002 gives 0.6, which becomes 0.
        val x = (width * progress).toInt()
        return when {
            // The left edge returns pure black rather than the sampled pixel.
            x == 0 -> Color.BLACK
            // Samples the middle row; a progress of exactly 1 makes x equal the width, which fails
            // this test and falls through to white.
            x < bitmap!!.width -> bitmap!!.getPixel(
                (width * progress).toInt(),
                bitmap!!.height / 2
            )
            else -> Color.WHITE
        }
    }

    override fun onDraw(canvas: Canvas) {
        shape?.let {
            canvas.drawRoundRect(it, radius, radius, paint)
            // The gradient is rendered once into a bitmap so colours can be sampled from it.
            if (!bitmapSaved) {
                // The flag is set before rendering, so later draws, including those after
                // relayouts, reuse this first bitmap.
                bitmapSaved = true
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap?.let { bmp -> Canvas(bmp).drawRoundRect(it, radius, radius, paint) }
            }
        }
        // The ImageView's own drawable, if any, is drawn over the gradient.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The shader is rebuilt after every layout so the gradient tracks the current size;
        // invalidate then triggers onDraw.
        this.updateShader()
        invalidate()
    }
}

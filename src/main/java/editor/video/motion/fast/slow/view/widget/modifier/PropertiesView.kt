/*
 * Draws each ModifierProperty as a horizontal band across the padded width, mapping its start and
 * end fractions onto the view. onLayout computes the padded bounds and resets the reusable segment
 * rectangle. onDraw then moves only the segment's left and right edges for each property, so top
 * and bottom stay at the padded bounds. Setting progress or properties triggers a redraw.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.core.util.DensityUtil

class PropertiesView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var strokeWidth: Float = 0F

    // The segment is reused for every property so drawing allocates nothing; its top and bottom
    // are set only in onLayout.
    private val segment: RectF = RectF()
    private lateinit var fillPaint: Paint
    private lateinit var linePaint: Paint

    var progress: Float = 0F
        set(value) {
            field = value
            invalidate()
        }

    var properties: List<ModifierProperty> = listOf()
        set(value) {
            field = value
            invalidate()
        }

    private var bounds: RectF = RectF()

    init {
        initStrokeWidth(context)
        // Runs after initStrokeWidth so a stroke width from XML overrides the 1 dp default. Runs
        // before initPaints so linePaint takes the final width.
        readAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }

    private fun initPaints() {
        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL_AND_STROKE

        linePaint = Paint()
        linePaint.strokeWidth = strokeWidth
        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        val strokeCap = linePaint.strokeCap
    }

    private fun initStrokeWidth(context: Context) {
        strokeWidth = DensityUtil.dpToPx(context, 1)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, AppIds.Styleable.PropertiesView, defStyleAttr, defStyleRes)
            try {
                strokeWidth = a.getDimension(0, strokeWidth)
            } finally {
                // Recycling in finally returns the TypedArray even if reading the dimension
                // throws.
                a.recycle()
            }
        }
    }

    private fun drawProperty(canvas: Canvas, property: ModifierProperty) {
        // Fractions map linearly: with left padding 10 and width 200, start 0.25 gives x = 10 + 50
        // = 60.
        val start = bounds.left + property.start * bounds.width()
        val end = bounds.left + property.end * bounds.width()

        segment.left = start
        segment.right = end

        fillPaint.color = property.color
        // This runs after the color is set, so only the fill becomes translucent at 110 of 255.
        // The outline drawn next with linePaint keeps the color's own alpha.
        fillPaint.alpha = 110

        linePaint.color = property.color

        canvas.drawRect(segment, fillPaint)
        canvas.drawRect(segment, linePaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        properties.forEach {
            // Properties typed "NONE" are drawn only while active; every other type is always
            // drawn.
            if (it.type != "NONE" || it.isActive) {
                drawProperty(canvas, it)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bounds.left = paddingLeft.toFloat()
        bounds.top = paddingTop.toFloat()
        bounds.right = width.toFloat() - paddingRight
        bounds.bottom = height.toFloat() - paddingBottom

        segment.set(bounds)
    }
}

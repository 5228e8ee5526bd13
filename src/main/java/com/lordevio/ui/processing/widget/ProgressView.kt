/*
 * Draws a horizontal pill-shaped progress bar: a rounded track in borderColor with a white fill
 * covering the progress fraction from the left. onLayout derives the track from padding and builds
 * a circular clip path over the left end cap. onDraw draws the track and then the fill. Near zero,
 * the fill is a circle slid into that clip; beyond that, it is a rounded rectangle. Setting
 * progress clamps it and triggers a redraw.
 */
package com.lordevio.ui.processing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import editor.video.motion.fast.slow.R

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var progressColor = Color.WHITE
    private var borderColor = ContextCompat.getColor(context, R.color.more)
    var progress = 0f
        set(value) {
            field = value
            // Clamps to 0..1; for example 1.4 becomes 1 and -0.2 becomes 0.
            if (field > 1) field = 1f
            if (field < 0) field = 0f
            invalidate()
        }

    private val bounds = RectF()
    private val trackBounds = RectF()
    private val progressBounds = RectF()
    private val clipPath = Path()

    private lateinit var progressPaint: Paint
    private lateinit var borderPaint: Paint

    init {
        initPaints()
    }

    private fun drawProgress(canvas: Canvas) {
        // Half the height makes both ends full semicircles.
        val radius = trackBounds.height() / 2
        canvas.drawRoundRect(trackBounds, radius, radius, borderPaint)
        if (progress == 0f) return

        val progressWidth = trackBounds.width() * progress
        // A rounded rectangle narrower than its two end caps can't keep the cap shape, so short
        // progress uses the clipped circle instead.
        if (progressWidth <= radius * 2) {
            val count = canvas.save()
            canvas.clipPath(clipPath)

            val circleRadius = trackBounds.height() / 2
            // Example: height 20 gives radius 10, and width 200 at 0.05 gives progressWidth 10.
            // The circle shifts by -20 + 10 = -10 px, and only its 10 px overlap with the cap clip
            // is filled.
            canvas.translate(-circleRadius * 2 + progressWidth, 0f)
            canvas.drawCircle(
                trackBounds.left + circleRadius,
                trackBounds.top + circleRadius,
                circleRadius,
                progressPaint
            )

            // Drops both the clip and the translation before anything else draws.
            canvas.restoreToCount(count)
        } else {
            // For example, at 0.5 on a 200 px track the right edge is left + 100.
            progressBounds.right = trackBounds.left + trackBounds.width() * progress
            canvas.drawRoundRect(progressBounds, radius, radius, progressPaint)
        }
    }

    private fun initPaints() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        progressPaint.color = progressColor

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        borderPaint.color = borderColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawProgress(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bounds.apply {
            this.left = paddingLeft.toFloat()
            this.top = paddingTop.toFloat()
            this.right = width.toFloat() - paddingRight
            this.bottom = height.toFloat() - paddingBottom
        }

        trackBounds.left = bounds.left
        trackBounds.right = bounds.right
        trackBounds.top = bounds.top
        trackBounds.bottom = bounds.bottom

        progressBounds.apply {
            this.top = trackBounds.top
            this.left = trackBounds.left
            // Zero width until a draw sets right; top, left and bottom stay fixed here.
            this.right = trackBounds.left
            this.bottom = trackBounds.bottom
        }

        // onLayout can run many times, and without a reset the path would gather extra circles.
        clipPath.reset()
        val radius = trackBounds.height() / 2
        clipPath.addCircle(
            trackBounds.left + radius,
            trackBounds.top + radius,
            radius,
            Path.Direction.CW
        )
    }

    /**
     * Width is padding plus suggested minimum width. Height is padding plus twice the suggested
     * minimum height, for example min 10 with 4 + 4 padding gives 28. Both are then resolved
     * against the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSizeAndState(
                paddingLeft + paddingRight + suggestedMinimumWidth,
                widthMeasureSpec, 1
            ),
            resolveSizeAndState(
                (paddingBottom + paddingTop + suggestedMinimumHeight * 2f).toInt(),
                heightMeasureSpec, 1
            )
        )
    }
}

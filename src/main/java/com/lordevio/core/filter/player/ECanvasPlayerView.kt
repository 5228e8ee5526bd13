/*
 * Fits the video player's drawing canvas to a chosen aspect ratio. Video size reports from the
 * player and layout passes both feed updateRatio. It waits until a video size and a measured view
 * both exist, then computes canvas and frame dimensions from the video's own ratio and the
 * selected CanvasRatio. setCanvasSize hands the result to the shared CanvasRenderer, either
 * directly or through a 300 ms ValueAnimator whose frames each push an interpolated size and
 * request a redraw; a new target cancels any running animator.
 */
package com.lordevio.core.filter.player

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import app.canvas.CanvasSizeEvaluator
import app.canvas.VideoSize
import contrast.ContrastRenderer
import app.gl.filter.CanvasRenderer
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.core.filter.canvas.model.CanvasSize
import filters.AdjustFilter

class ECanvasPlayerView(
    context: Context,
    attrs: AttributeSet?
) : EPlayerView(context, attrs) {
    private var videoSize: VideoSize? = null

    /**
     * Last target passed to setCanvasSize, updated before any animation finishes. It stays null
     * until the first canvas is computed, and that null is what makes the first canvas animate.
     */
    var canvasSize: CanvasSize? = null
    private var sizeAnimator: ValueAnimator? = null

    var ratio = CanvasRatio.Original
        /**
         * The setter's JVM name is changed because its default, setRatio(CanvasRatio), would clash
         * with the setRatio function below. Assigning an equal value does nothing; a new value
         * recomputes the canvas and animates to it.
         */
        @JvmName("applyRatio")
        set(value) {
            if (field != value) {
                field = value
                updateRatio(true)
            }
        }

    fun setRatio(ratio: CanvasRatio) {
        this.ratio = ratio
    }

    /**
     * Built from the inherited renderer and registered with it in init. Kotlin runs property
     * initializers and init in text order, so these two must stay above the init block.
     */
    private val canvasRenderer = CanvasRenderer(renderer)

    private val contrastRenderer = ContrastRenderer()

    val contrastFilter: AdjustFilter get() = contrastRenderer.contrastFilter

    init {
        renderer.setCanvasRenderer(canvasRenderer)
        renderer.setContrastRenderer(contrastRenderer)
    }

    private val animatorUpdateListener =
        ValueAnimator.AnimatorUpdateListener { animation ->
            applyCanvasSize(
                animation.animatedValue as CanvasSize
            )
        }

    private fun onVideoSizeChanged(videoSize: VideoSize) {
        this.videoSize = videoSize
        updateRatio(false)
    }

    private fun applyCanvasSize(value: CanvasSize) {
        canvasRenderer.canvasSize = value

        requestRender()
    }

    private fun setCanvasSize(
        value: CanvasSize,
        animated: Boolean
    ) {
        canvasSize = value

        // Cancelling first stops an earlier animation from overwriting the new target with stale
        // frames.
        sizeAnimator?.cancel()
        sizeAnimator = null

        if (animated) {
            // Starting from the renderer's live size, not the last target, lets an interrupted
            // animation continue from where it visibly stopped. The copies keep the animator from
            // sharing objects with the renderer or the caller.
            val current = canvasRenderer.canvasSize

            val startState = current.copy()
            val endState = value.copy()

            val sizeAnimator = ValueAnimator.ofObject(
                CanvasSizeEvaluator(startState.copy()),
                startState,
                endState
            )

            sizeAnimator.duration = 300L

            sizeAnimator.addUpdateListener(animatorUpdateListener)

            sizeAnimator.start()

            this.sizeAnimator = sizeAnimator
        } else {
            applyCanvasSize(value)
        }
    }

    private fun updateRatio(force: Boolean) {
        // Nothing is computed until a video size has arrived and the view has been measured;
        // onLayout and onVideoSizeChanged both call here, so whichever comes second produces the
        // first canvas.
        val videoSize = videoSize ?: return

        val videoWidth = videoSize.width
        val videoHeight = videoSize.height

        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        val canvasSize = CanvasSize().also {
            it.viewWidth = measuredWidth
            it.viewHeight = measuredHeight
        }

        val originalCanvasRatio = videoWidth.toFloat() / videoHeight
        val expectedCanvasRatio = if (ratio == CanvasRatio.Original) {
            originalCanvasRatio
        } else {
            ratio.ratio
        }

        // Fits the canvas to the target ratio: a view narrower than it keeps width and derives
        // height, a wider one keeps height and derives width. Example: width 1080, height 1920
        // gives 0.5625; with an expected 1.0, height becomes 1080. A height of 0 counts as ratio
        // 1.0.
        val viewRatio = if (canvasSize.height == 0) {
            1.0f
        } else {
            canvasSize.width.toFloat() / canvasSize.height
        }

        if (viewRatio < expectedCanvasRatio) {
            canvasSize.width = canvasSize.width
            canvasSize.height = (canvasSize.width / expectedCanvasRatio).toInt()
        } else {
            if (viewRatio == expectedCanvasRatio) {
                canvasSize.width = canvasSize.width
                canvasSize.height = canvasSize.height
            } else {
                canvasSize.height = canvasSize.height
                canvasSize.width = (canvasSize.height * expectedCanvasRatio).toInt()
            }
        }

        // The frame follows the same rule against the video's own ratio: a chosen ratio narrower
        // than the video sets frameHeight to frameWidth / originalCanvasRatio, e.g. 1000 at 16:9
        // gives 562. Original hits the equal branch and leaves both untouched.
        if (expectedCanvasRatio < originalCanvasRatio) {
            canvasSize.frameWidth = canvasSize.frameWidth
            canvasSize.frameHeight = (canvasSize.frameWidth / originalCanvasRatio).toInt()
        } else {
            if (expectedCanvasRatio == originalCanvasRatio) {
                canvasSize.frameWidth = canvasSize.frameWidth
                canvasSize.frameHeight = canvasSize.frameHeight
            } else {
                canvasSize.frameHeight = canvasSize.frameHeight
                canvasSize.frameWidth = (canvasSize.frameHeight * originalCanvasRatio).toInt()
            }
        }

        Log.e(
            "ECanvasPlayerView", "updateRatio(), "
                    + "calculated new canvas: ratio=" + originalCanvasRatio
                    + ", size: " + canvasSize.outputWidth + "x"
                    + canvasSize.outputHeight
        )

        canvasSize.ratio = ratio

        // Animate when forced or when no canvas size has been applied yet
        setCanvasSize(
            canvasSize,
            force || this.canvasSize == null
        )
    }

    /**
     * Wraps the player's raw size report in a VideoSize and recomputes the canvas, animating only
     * if no canvas has been set yet.
     */
    override fun onVideoSizeChanged2(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        Log.e(
            "ECanvasPlayerView", "onVideoSizeChanged(): ratio: "
                    + 1.0f * width / height + ", size=" + width
                    + "x" + height + ", unappliedRotationDegrees="
                    + unappliedRotationDegrees
                    + ", pixelWidthHeightRatio="
                    + pixelWidthHeightRatio
        )

        onVideoSizeChanged(
            VideoSize(
                width, height, unappliedRotationDegrees, pixelWidthHeightRatio
            )
        )
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        updateRatio(false)
    }

    companion object
}

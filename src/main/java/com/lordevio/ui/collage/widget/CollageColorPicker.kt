/*
 * Acts as a colour slider. It inflates a layout holding the gradient canvas, a draggable anchor
 * handle and an inner MotionLayout, and it listens to that inner MotionLayout's transitions. On
 * each transition change, it takes the motion progress as a fraction of the canvas width, samples
 * the canvas colour there, tints the handle and reports the colour through colorListener. The last
 * progress is kept so that color can be read later.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import editor.video.motion.fast.slow.R

class CollageColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnchorMotionLayout(context, attrs, defStyleAttr), MotionLayout.TransitionListener {

    /**
     * Updated only in onTransitionChange; it stays 0 until the first drag.
     */
    private var progress: Float = 0f
    var colorListener: ((color: Int) -> Unit)? = null
    /**
     * Samples afresh on each read using the stored progress, so before the canvas's first draw it
     * returns black.
     */
    val color get() = getChildAt(0).findViewById<CollageColorChooseCanvas>(R.id.colorPicker).getColorAt(progress)

    init {
        inflate(context, R.layout.collage_color_picker, this)
        findViewById<MotionLayout>(R.id.anchorMotion).setTransitionListener(this)
        findViewById<PickerZoomView>(R.id.anchor)
            .setColor(getChildAt(0).findViewById<CollageColorChooseCanvas>(R.id.colorPicker).getColorAt(0f))
        anchorView = findViewById<PickerZoomView>(R.id.anchor)
    }

    /**
     * Of the four callbacks, only onTransitionChange does work.
     */
    override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
    ) = Unit

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = Unit

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = Unit

    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        startId: Int,
        endId: Int,
        progress: Float
    ) {
        // Reads progress from the inner MotionLayout instead of using the callback parameter; for
        // example, 0.5 samples the middle of the strip.
        this.progress = findViewById<MotionLayout>(R.id.anchorMotion).progress

        val color = getChildAt(0).findViewById<CollageColorChooseCanvas>(R.id.colorPicker)
            .getColorAt(findViewById<MotionLayout>(R.id.anchorMotion).progress)
        findViewById<PickerZoomView>(R.id.anchor).setColor(color)
        // Fires for every intermediate position during a drag, not only when the drag ends.
        colorListener?.invoke(color)
    }
}

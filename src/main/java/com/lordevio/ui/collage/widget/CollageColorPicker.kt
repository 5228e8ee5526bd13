package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import editor.video.motion.fast.slow.R
import ids.ViewIds

/**
 * Maps the anchor MotionLayout's transition progress onto the gradient canvas to pick a colour.
 */
class CollageColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnchorMotionLayout(context, attrs, defStyleAttr), MotionLayout.TransitionListener {

    private var progress: Float = 0f
    var colorListener: ((color: Int) -> Unit)? = null
    val color get() = getChildAt(0).findViewById<CollageColorChooseCanvas>(ViewIds.colorPicker).getColorAt(progress)

    init {
        inflate(context, R.layout.collage_color_picker, this)
        findViewById<MotionLayout>(ViewIds.anchorMotion).setTransitionListener(this)
        findViewById<PickerZoomView>(ViewIds.anchor)
            .setColor(getChildAt(0).findViewById<CollageColorChooseCanvas>(ViewIds.colorPicker).getColorAt(0f))
        anchorView = findViewById<PickerZoomView>(ViewIds.anchor)
    }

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
        // Stored so that color reports the same position after the transition stops.
        this.progress = findViewById<MotionLayout>(ViewIds.anchorMotion).progress

        val color = getChildAt(0).findViewById<CollageColorChooseCanvas>(ViewIds.colorPicker)
            .getColorAt(findViewById<MotionLayout>(ViewIds.anchorMotion).progress)
        findViewById<PickerZoomView>(ViewIds.anchor).setColor(color)
        // Fires on every intermediate step of the transition, not only on completion.
        colorListener?.invoke(color)
    }
}

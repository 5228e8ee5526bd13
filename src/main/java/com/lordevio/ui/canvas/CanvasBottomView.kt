/*
 * Provides a lazily inflated bottom sheet for choosing a canvas ratio and a background of type
 * None, Blur, Color or Gradient. Two tabs switch between the ratio list and the background-type
 * list, and picking a type shows its matching control while container heights and a shade's alpha
 * animate together. Every pick goes through setCurrentBackground or setCurrentRatio, which drop
 * repeated values and forward changes to the Delegate, turning a BackgroundGradient into a
 * CanvasGradient. getCanvasBackground rebuilds the current value from the cached state instead of
 * reading the views.
 */
package com.lordevio.ui.canvas

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.core.filter.canvas.model.CanvasGradient
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.ui.collage.enums.BackgroundGradient
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.common.widget.tabs.TabsView
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.tools.adjust.ColorSeekView
import com.lordevio.ui.tools.adjust.CommonSeekView
import app.ui.dimens.dpToPxInt
import editor.video.motion.fast.slow.R
import com.lordevio.core.extensions.gone
import app.util.heightProperty
import util.visible

class CanvasBottomView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attributeSet, defStyleAttr) {

    override var inflateViewLayout: Int = R.layout.canvas_bottom_view

    private var selectedTab = 0
    /**
     * Typed Any because it holds a colour Int, the blur seek value or a BackgroundGradient; it
     * starts at black, so an early black pick is not dispatched.
     */
    private var currentBackground: Any = Color.BLACK
    private var currentRatio = CanvasRatio.Original
    private var backgroundType = CanvasBackgroundType.None
    /**
     * Kept so that each layout change cancels the animation still running before it starts its
     * own.
     */
    private var currentAnimator: AnimatorSet? = null
    /**
     * While null, picks still update the cached state but reach no listener.
     */
    var delegate: Delegate? = null

    init {
        isClickable = true
        isFocusable = true

        // Listeners are wired once the lazy layout has been inflated
        runWhenInflated {
            findViewById<ColorSeekView>(R.id.canvasColor)
                .onColorListener = { setCurrentBackground(it) }

            findViewById<TabsView>(R.id.canvasTabs).run {
                titles = (
                    listOf(
                        context.getString(R.string.canvas_tab_ratio),
                        context.getString(R.string.canvas_tab_cover)
                    )
                )
                selectListener = { selectTabOf(it, true) }
                // Sets the first layout without animation, so the sheet opens already sized for
                // the ratio tab.
                selectTabOf(0, false)
            }
            // A new type reruns the layout, which shows the matching control and applies that
            // control's current value as the background.
            findViewById<CanvasTypeListView>(R.id.canvasType)!!.canvasAdapter.onItemClick = {
                backgroundType = it
                updateLayoutOf(true)
            }
            findViewById<CanvasGradientListView>(R.id.canvasGradient)!!.gradientAdapter.onItemClick = { setCurrentBackground(it) }
            findViewById<CanvasRatioListView>(R.id.canvasRatio)!!.ratioAdapter.onItemClick = { setCurrentRatio(it) }
            findViewById<CommonSeekView>(R.id.blurRadius).setOnSeekListener { setCurrentBackground(it) }
            // Back and Done both only collapse the sheet; every pick was already dispatched when
            // it was made.
            findViewById<CircleActionButton>(R.id.actionBack).setOnClickListener { collapse() }
            findViewById<CircleActionButton>(R.id.actionDone).setOnClickListener { collapse() }
        }
    }

    private fun selectTabOf(index: Int, animate: Boolean) {
        selectedTab = index
        updateLayoutOf(animate)
    }

    /**
     * Shows only the views for the selected tab and type, works out target heights for
     * listContainer and blockContainer plus the shade alpha, and then animates all three together
     * from their current values.
     */
    private fun updateLayoutOf(animate: Boolean) {
        lateinit var anim: List<Animator>
        var alphaDest = 0f
        var totalHeight = 0
        var blockheight = 0

        when (selectedTab) {
            0 -> {
                findViewById<CanvasRatioListView>(R.id.canvasRatio).visible()
                findViewById<CanvasTypeListView>(R.id.canvasType).gone()
                findViewById<ColorSeekView>(R.id.canvasColor).gone()
                findViewById<CanvasGradientListView>(R.id.canvasGradient).gone()
                findViewById<ColorSeekView>(R.id.canvasColor).gone()
                findViewById<CommonSeekView>(R.id.blurRadius).gone()
                // On the ratio tab blockheight and alphaDest stay 0, so the lower block collapses
                // and the shade fades out.
                totalHeight = findViewById<CanvasRatioListView>(R.id.canvasRatio).calculatedHeight.toInt()
            }

            1 -> {
                findViewById<CanvasRatioListView>(R.id.canvasRatio).gone()
                findViewById<CanvasTypeListView>(R.id.canvasType).visible()
                blockheight = when (backgroundType) {
                    CanvasBackgroundType.None -> {
                        findViewById<ColorSeekView>(R.id.canvasColor).gone()
                        findViewById<CanvasGradientListView>(R.id.canvasGradient).gone()
                        findViewById<CommonSeekView>(R.id.blurRadius).gone()
                        // None resets the background to black, and it is dispatched only if
                        // something else was set before.
                        setCurrentBackground(Color.BLACK)
                        0
                    }
                    CanvasBackgroundType.Blur -> {
                        findViewById<ColorSeekView>(R.id.canvasColor).gone()
                        findViewById<CanvasGradientListView>(R.id.canvasGradient).gone()
                        alphaDest = 1f
                        findViewById<CommonSeekView>(R.id.blurRadius).run {
                            visible()
                            // The control may have just become visible and not yet been laid out,
                            // so it is measured on demand to get a height to animate to.
                            val height = ensureMeasuredHeight()
                            // Re-sends the control's current value so switching type applies it at
                            // once, not only on the next drag.
                            setCurrentBackground(value)
                            height
                        }
                    }
                    CanvasBackgroundType.Color -> {
                        findViewById<ColorSeekView>(R.id.canvasColor).visible()
                        findViewById<CanvasGradientListView>(R.id.canvasGradient).gone()
                        findViewById<CommonSeekView>(R.id.blurRadius).gone()
                        alphaDest = 1f
                        findViewById<ColorSeekView>(R.id.canvasColor).run {
                            val height = ensureMeasuredHeight()
                            setCurrentBackground(color)
                            height
                        }
                    }
                    CanvasBackgroundType.Gradient -> {
                        findViewById<ColorSeekView>(R.id.canvasColor).gone()
                        findViewById<CanvasGradientListView>(R.id.canvasGradient).visible()
                        findViewById<CommonSeekView>(R.id.blurRadius).gone()
                        alphaDest = 1f
                        findViewById<CanvasGradientListView>(R.id.canvasGradient).run {
                            val height = ensureMeasuredHeight()
                            setCurrentBackground(gradientAdapter.selectedItem)
                            height
                        }
                    }
                    else -> 0
                }
                totalHeight = findViewById<CanvasTypeListView>(R.id.canvasType).calculatedHeight
            }
            else -> {
                totalHeight = 0
            }
        }

        // The 16 dp gap is added only when a control is shown, e.g. a 120 px control gives 120
        // plus dpToPxInt(16), while None stays at 0.
        blockheight += if (blockheight != 0) dpToPxInt(16) else 0
        anim = listOf(
            ObjectAnimator.ofInt(findViewById<FrameLayout>(R.id.listContainer), heightProperty, totalHeight),
            ObjectAnimator.ofInt(findViewById<FrameLayout>(R.id.blockContainer), heightProperty, blockheight),
            ObjectAnimator.ofFloat(findViewById<View>(R.id.blockShade), View.ALPHA, alphaDest)
        )

        // Cancelling first stops two animator sets from driving the same heights against each
        // other during fast tab or type changes.
        currentAnimator?.cancel()
        currentAnimator = AnimatorSet().apply { playTogether(anim) }
        currentAnimator?.start()
    }

    /**
     * Measures only when there is no measurement yet, using the sheet's own width and height as
     * the parent limits through specOf.
     */
    private fun View.ensureMeasuredHeight(): Int {
        if (measuredHeight == 0) measure(
            specOf(layoutParams.width, this@CanvasBottomView.width),
            specOf(layoutParams.height, this@CanvasBottomView.height)
        )
        return measuredHeight
    }

    /**
     * MATCH_PARENT becomes an exact spec of the available size, WRAP_CONTENT becomes unspecified,
     * and a fixed size becomes an exact spec of that size.
     */
    private fun specOf(size: Int, available: Int): Int = when (size) {
        ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY)
        ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
    }

    private fun setCurrentBackground(value: Any) {
        // Compares with equals, so choosing the same colour, radius or gradient again sends
        // nothing to the delegate.
        if (currentBackground != value) {
            currentBackground = value
            dispatchBackground(value)
        }
    }

    private fun dispatchBackground(value: Any) {
        // A BackgroundGradient is never passed on as it is; the delegate gets a CanvasGradient
        // built from its start colour, end colour and orientation, and any other value is
        // forwarded unchanged.
        if (value is BackgroundGradient) {
            delegate?.setCanvasBackground(
                CanvasGradient(
                    value.startColor,
                    value.endColor,
                    value.orientation
                )
            )
        } else {
            delegate?.setCanvasBackground(value)
        }
    }

    private fun setCurrentRatio(ratio: CanvasRatio) {
        if (currentRatio != ratio) {
            currentRatio = ratio
            dispatchRatio(ratio)
        }
    }

    private fun dispatchRatio(ratio: CanvasRatio) {
        delegate?.setCanvasRatio(ratio)
    }

    /**
     * Built from the cached currentBackground, so before any pick it comes from Color.BLACK, and a
     * gradient is turned into a CanvasGradient as in dispatchBackground.
     */
    fun getCanvasBackground(): CanvasBackground {
        return when (val background = currentBackground) {
            is BackgroundGradient -> CanvasBackground.fromValue(
                CanvasGradient(
                    background.startColor,
                    background.endColor,
                    background.orientation
                )
            )
            else -> CanvasBackground.fromValue(background)
        }
    }

    /**
     * Implemented by whoever owns the canvas; setCanvasBackground receives a colour or blur value
     * or a CanvasGradient.
     */
    interface Delegate {
        fun setCanvasBackground(background: Any)
        fun setCanvasRatio(ratio: CanvasRatio)
    }
}

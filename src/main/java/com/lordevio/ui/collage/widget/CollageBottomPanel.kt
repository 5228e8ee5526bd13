/*
 * A bottom sheet where the user picks a collage background (colour, image or gradient), adjusts
 * two sliders or chooses a grid layout, and each pick is forwarded to panelListener. The
 * constructor inflates the layout and wires every child's callback. Tapping an entry in the
 * horizontal option list tracks it and calls showOption, which swaps which child is visible.
 * setupPanel and showLayoutChooser open the sheet in its two modes, and each replaces the apply
 * button's click handler.
 */
package com.lordevio.ui.collage.widget

import app.collage.ui.OptionAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import editor.video.motion.fast.slow.R
import android.widget.ImageView
import collage4.CollageListener
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show

class CollageBottomPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {
    var optionAdapter: OptionAdapter

    var panelListener: CollageListener? = null

    /**
     * Each child getter calls findViewById on every access, so these getters work only after the
     * inflate in init.
     */
    private val colorPicker: CollageColorPicker get() = findViewById(R.id.colorPicker)
    private val imageChooser: CollageImageChooser get() = findViewById(R.id.imageChooser)
    private val gradientChooser: CollageGradientChooser get() = findViewById(R.id.gradientChooser)
    private val layoutChooser: CollageLayoutChooser get() = findViewById(R.id.layoutChooser)
    private val radiusSlider: CollageSliderView get() = findViewById(R.id.radiusSlider)
    private val distanceSlider: CollageSliderView get() = findViewById(R.id.distanceSlider)
    private val optionList: RecyclerView get() = findViewById(R.id.optionList)
    private val closeButton: ImageView get() = findViewById(R.id.closeButton)
    private val applyButton: ImageView get() = findViewById(R.id.applyButton)

    fun onInitialized() {

    }

    init {
        optionAdapter = OptionAdapter(context) { option ->
            Tracker.trackCollageBackgroundTap(option)
            showOption(option)
        }

        // Must come before setupOptionList and the listener assignments, because before inflation
        // findViewById finds nothing and the non-null getters would throw.
        View.inflate(context, R.layout.collage_bottom_panel, this)
        setupOptionList()
        colorPicker.colorListener = { color -> panelListener?.onItemChanged(color) }
        imageChooser.imageListener = { image ->
            Tracker.trackCollageImageTap(image)
            panelListener?.onItemChanged(image)
        }
        gradientChooser.gradientListener = { gradient ->
            Tracker.trackCollageGradientTap(gradient)
            panelListener?.onItemChanged(gradient)
        }
        layoutChooser.layoutListener = { grid -> panelListener?.setGrid2(grid) }
        radiusSlider.cornerListener = { radius -> panelListener?.setBorderWidth(radius) }
        distanceSlider.cornerListener = { radius -> panelListener?.setCornerRadius(radius) }
        closeButton.setOnClickListener {
            collapse()
        }
        // Only collapses the sheet until setupPanel or showLayoutChooser replaces this handler.
        applyButton.setOnClickListener {
            collapse()
        }
    }

    private fun setupOptionList() {
        optionList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        optionList.adapter = optionAdapter
    }

    /**
     * Hides all six option views first so that only the view for the chosen option stays visible.
     * An option outside the five handled ones leaves them all hidden.
     */
    private fun showOption(option: CollageOption) {
        layoutChooser.hide()
        colorPicker.hide()
        imageChooser.hide()
        gradientChooser.hide()
        radiusSlider.hide()
        distanceSlider.hide()
        when (option) {
            CollageOption.COLOR -> {
                optionList.show()
                colorPicker.show()
                // Pushes the picker's current colour right away, so switching to this tab applies
                // it without a fresh pick. IMAGE and GRADIENT do the same, while the two slider
                // options push nothing.
                panelListener?.onItemChanged(colorPicker.color)
            }
            CollageOption.IMAGE -> {
                optionList.show()
                imageChooser.show()
                panelListener?.onItemChanged(imageChooser.image)
            }
            CollageOption.GRADIENT -> {
                optionList.show()
                gradientChooser.show()
                panelListener?.onItemChanged(gradientChooser.gradient)
            }
            CollageOption.ROUNDED_EDGES -> {
                optionList.show()
                radiusSlider.show()
            }
            CollageOption.DISTANCE -> {
                optionList.show()
                distanceSlider.show()
            }
            else -> {
            }
        }
    }

    fun setupPanel() {
        // Captured once, so the apply tap below tracks the option selected when the panel opened,
        // even if the user later taps another.
        val option = optionAdapter.selectedOption
        showOption(option)
        expand()
        applyButton.setOnClickListener {
            Tracker.trackCollageBackgroundApply(option)
            collapse()
        }
    }

    fun setDistanceCollage(radius: Float) {
        distanceSlider.radius = radius
    }

    fun setRadiusCollage(radius: Float) {
        radiusSlider.radius = radius
    }

    fun showLayoutChooser() {
        layoutChooser.show()
        colorPicker.hide()
        imageChooser.hide()
        gradientChooser.hide()
        radiusSlider.hide()
        distanceSlider.hide()
        // The option list is hidden in this mode, and showOption shows it again for any of the
        // five handled options.
        optionList.hide()
        expand()
        // Replaces the handler set by setupPanel, so applying from layout mode tracks nothing.
        applyButton.setOnClickListener {
            collapse()
        }
    }
}

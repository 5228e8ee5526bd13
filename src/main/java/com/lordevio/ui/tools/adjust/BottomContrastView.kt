/*
 * Bottom sheet panel whose three ContrastSeekView sliders drive the contrast, brightness and
 * saturation of an AdjustFilter. Assigning adjustFilter pushes the current slider values into the
 * filter and attaches listeners that forward later slider moves. onOpened snapshots the slider
 * values so that cancel can put them back and push them again.
 */
package com.lordevio.ui.tools.adjust

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import editor.video.motion.fast.slow.R
import filters.AdjustFilter

class BottomContrastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    var startAdjustFilter: AdjustFilter? = null

    /**
     * The setter also records the same object as startAdjustFilter and rebinds. The listener
     * lambdas read adjustFilter each time they fire, so they follow whichever filter was assigned
     * last.
     */
    var adjustFilter: AdjustFilter? = null
        set(value) {
            field = value
            startAdjustFilter = value
            bindSeekListeners()
        }

    init {
        View.inflate(context, R.layout.layout_bottom_contrast, this)

        findViewById<TextView>(R.id.resetButton)
            .setOnClickListener { resetSeekViews() }

        findViewById<ImageView>(R.id.doneButton)
            .setOnClickListener { collapse() }

        // Cancel: restore the slider values the panel opened with, and push them into the filter.
        findViewById<ImageView>(R.id.cancelButton)
            .setOnClickListener { restoreOpenValues(); adjustFilter = startAdjustFilter; collapse() }
    }

    // The slider values when the panel opened
    private var openValues: List<Float>? = null

    /**
     * Stores values in seekIds order, and restoreOpenValues relies on that index match. Until the
     * first open the list is null, so cancel restores nothing.
     */
    override fun onOpened() {
        super.onOpened()
        openValues = seekIds.map { findViewById<ContrastSeekView>(it)!!.value }
    }

    private fun restoreOpenValues() {
        openValues?.forEachIndexed { i, value -> findViewById<ContrastSeekView>(seekIds[i])!!.value = value }
    }

    /**
     * Initialized after the init block runs, so it can be used there only inside click handlers
     * that fire later.
     */
    private val seekIds = intArrayOf(R.id.contrastSeek, R.id.brightnessSeek, R.id.saturationSeek)

    private fun resetSeekViews() {
        findViewById<ContrastSeekView>(R.id.contrastSeek).reset()
        findViewById<ContrastSeekView>(R.id.brightnessSeek).reset()
        findViewById<ContrastSeekView>(R.id.saturationSeek).reset()
    }

    private fun bindSeekListeners() {
        // Pushing first makes the filter match the sliders at once, instead of waiting for the
        // first move.
        pushSeekValues()

        findViewById<ContrastSeekView>(R.id.contrastSeek)
            .setOnSeekListener { adjustFilter?.setContrast(it.toContrast()) }
        findViewById<ContrastSeekView>(R.id.brightnessSeek)
            .setOnSeekListener { adjustFilter?.setBrightness(it.toBrightness()) }
        findViewById<ContrastSeekView>(R.id.saturationSeek)
            .setOnSeekListener { adjustFilter?.setSaturation(it.toSaturation()) }
    }

    private fun pushSeekValues() {
        findViewById<ContrastSeekView>(R.id.contrastSeek)
            .let { adjustFilter?.setContrast(it.value.toContrast()) }
        findViewById<ContrastSeekView>(R.id.brightnessSeek)
            .let { adjustFilter?.setBrightness(it.value.toBrightness()) }
        findViewById<ContrastSeekView>(R.id.saturationSeek)
            .let { adjustFilter?.setSaturation(it.value.toSaturation()) }
    }

    /**
     * Maps 0..1 to -1..1, so the centered slider value 0.5 gives 0. Brightness and saturation span
     * 0..2 and map 0.5 to 1.
     */
    private fun Float.toContrast() = (this - 0.5F) * 2F
    private fun Float.toBrightness() = this * 2F
    private fun Float.toSaturation() = this * 2F
}

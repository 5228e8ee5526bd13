package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R
import resources.BottomSheetStyleable
import ids.ViewIds

class CollageTileCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener, Checkable {

    /**
     * Inflates first because the attributes write into child views. Label states are synced by
     * hand because the change listener is bound only on attach.
     */
    init {
        inflateLayout()
        applyAttributes(context, attrs, defStyleAttr)
        updateSelectedStates()
    }

    var onCheckedListener: ((Boolean) -> Unit)? = null

    private fun inflateLayout() {
        inflate(context, R.layout.collage_tile_layout, this)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, BottomSheetStyleable.CollageTileCheckbox, defStyleAttr, defStyleRes
            )

            try {
                // Styleable indices: 3 first label, 2 second label, 1 checked, 0 enabled
                val firstLabelText = typedArray.getString(3)
                val secondLabelText = typedArray.getString(2)
                // With no attribute set the tile defaults to unchecked and enabled.
                val checked = typedArray.getBoolean(1, false)
                val enabled = typedArray.getBoolean(0, true)

                firstLabelText?.let { findViewById<TextView>(ViewIds.firstLabel).text = it }
                secondLabelText?.let { findViewById<TextView>(ViewIds.secondLabel).text = it }

                findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked = checked
                // Goes through the overridden setEnabled, so every child is enabled or disabled
                // too.
                isEnabled = enabled

            } finally {
                // Recycled in finally so the typed array is returned even if applying a value
                // throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Either label toggles the box. The checked-change path then updates the labels and notifies.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(ViewIds.firstLabel).setOnClickListener {
            findViewById<AppCompatCheckBox>(ViewIds.checkbox).toggle()
        }
        findViewById<TextView>(ViewIds.secondLabel).setOnClickListener {
            findViewById<AppCompatCheckBox>(ViewIds.checkbox).toggle()
        }
        findViewById<AppCompatCheckBox>(ViewIds.checkbox).setOnCheckedChangeListener(this)
    }

    /**
     * Cleared on detach and rebound on attach. Changes made while detached neither update the
     * labels nor reach onCheckedListener.
     */
    private fun unbindListeners() {
        findViewById<TextView>(ViewIds.firstLabel).setOnClickListener(null)
        findViewById<TextView>(ViewIds.secondLabel).setOnClickListener(null)
        findViewById<AppCompatCheckBox>(ViewIds.checkbox).setOnCheckedChangeListener(null)
    }

    /**
     * Exactly one label is selected: the first when checked, the second when unchecked.
     */
    private fun updateSelectedStates() {
        val isChecked = findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked
        findViewById<TextView>(ViewIds.firstLabel).isSelected = isChecked
        findViewById<TextView>(ViewIds.secondLabel).isSelected = !isChecked
    }

    override fun isChecked() = findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClickListeners()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        updateSelectedStates()
        onCheckedListener?.invoke(isChecked)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindListeners()
    }

    /**
     * Goes through the inner checkbox, so onCheckedChanged runs while attached.
     */
    override fun setChecked(checked: Boolean) {
        findViewById<AppCompatCheckBox>(ViewIds.checkbox).isChecked = checked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Only direct children are updated.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    override fun toggle() {
        findViewById<AppCompatCheckBox>(ViewIds.checkbox).toggle()
    }

}

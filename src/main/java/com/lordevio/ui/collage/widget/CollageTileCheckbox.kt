/*
 * Combines a checkbox with two labels, so tapping either label toggles the box. The first label
 * shows as selected when checked and the second when unchecked. Attributes set the label texts,
 * the initial check and the enabled state, and Checkable calls go straight to the inner checkbox.
 * Click and check listeners are bound on attach and removed on detach, so check changes reach
 * onCheckedListener only while the view is attached.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R

class CollageTileCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener, Checkable {

    init {
        inflateLayout()
        applyAttributes(context, attrs, defStyleAttr)
        // Needed because the checkbox is set from attributes before any change listener exists, so
        // the labels would otherwise not reflect that state.
        updateSelectedStates()
    }

    /**
     * Receives the new checked state after the labels have been updated.
     */
    var onCheckedListener: ((Boolean) -> Unit)? = null

    private fun inflateLayout() {
        inflate(context, R.layout.collage_tile_layout, this)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, R.styleable.CollageTileCheckbox, defStyleAttr, defStyleRes
            )

            try {
                val firstLabelText = typedArray.getString(R.styleable.CollageTileCheckbox_ctcLabelTop)
                val secondLabelText = typedArray.getString(R.styleable.CollageTileCheckbox_ctcLabelBottom)
                val checked = typedArray.getBoolean(R.styleable.CollageTileCheckbox_ctcIsChecked, false)
                val enabled = typedArray.getBoolean(R.styleable.CollageTileCheckbox_ctcEnabled, true)

                firstLabelText?.let { findViewById<TextView>(R.id.firstLabel).text = it }
                secondLabelText?.let { findViewById<TextView>(R.id.secondLabel).text = it }

                findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = checked
                // Goes through the overridden setEnabled, which also enables or disables every
                // direct child.
                isEnabled = enabled

            } finally {
                // Recycled in finally so the typed array is released even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.firstLabel).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.checkbox).toggle()
        }
        findViewById<TextView>(R.id.secondLabel).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.checkbox).toggle()
        }
        // This view is the change listener, so toggles from the labels, toggle() and setChecked
        // all end in onCheckedChanged while attached.
        findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener(this)
    }

    private fun unbindListeners() {
        findViewById<TextView>(R.id.firstLabel).setOnClickListener(null)
        findViewById<TextView>(R.id.secondLabel).setOnClickListener(null)
        findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
    }

    private fun updateSelectedStates() {
        val isChecked = findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked
        findViewById<TextView>(R.id.firstLabel).isSelected = isChecked
        // The states are opposite: checked selects only the first label, and unchecked selects
        // only the second.
        findViewById<TextView>(R.id.secondLabel).isSelected = !isChecked
    }

    override fun isChecked() = findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked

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

    override fun setChecked(checked: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = checked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Only direct children change; nested views keep their own state.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    override fun toggle() {
        findViewById<AppCompatCheckBox>(R.id.checkbox).toggle()
    }

}

/*
 * Generic settings row that inflates its layout as children of itself, then reads the SettingsItem
 * styleable and puts settingsTitle into the title TextView. The lookup depends on inflation having
 * run first.
 */
package com.lordevio.ui.settings.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R

class SettingsItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.v2_item_settings, this)
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        attrs ?: return
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SettingsItem,
            defStyleAttr,
            defStyleRes
        ).apply {
            try {
                findViewById<TextView>(R.id.title).apply {
                    // getString resolves to the TypedArray from the outer apply; an unset
                    // attribute gives null, leaving the title empty.
                    text = getString(R.styleable.SettingsItem_settingsTitle)
                }
            } finally {
                recycle()
            }
        }
    }
}

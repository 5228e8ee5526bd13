/*
 * Inflates the pro description layout and fills two feature rows from plural strings that count
 * frames and filters. Each formatted string is split on spaces into a headline word and a trailing
 * word.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordevio.core.items.Filter
import com.lordevio.core.items.Frame

import editor.video.motion.fast.slow.R

import android.widget.TextView

class DescribeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each getter looks the view up again on every access and may return null, hence the safe
     * calls below.
     */
    private val feature1Main get() = findViewById<TextView>(R.id.feature1Main)
    private val feature1Sub get() = findViewById<TextView>(R.id.feature1Sub)
    private val feature2Main get() = findViewById<TextView>(R.id.feature2Main)
    private val feature2Sub get() = findViewById<TextView>(R.id.feature2Sub)

    init {
        inflate(context, R.layout.v2_layout_pro_description, this)

        initPlurals()
    }

    private fun initPlurals() {
        // The count is one less than the number of Frame entries, so eight entries make both the
        // quantity and the format argument 7. If the result reads "7 frames", index 0 gives "7"
        // and the last index gives "frames", and any middle words are dropped.
        val availableFrames = Frame.values().size - 1
        val res = resources
        val frames = res.getQuantityString(R.plurals.number_of_frames, availableFrames, availableFrames).split(" ")
        feature1Main?.text = frames[0]
        feature1Sub?.text = frames[frames.size - 1]

        val availableFilters = Filter.values().size - 1
        res.getQuantityString(R.plurals.number_of_filters, availableFilters, availableFilters).split(" ").run {
            feature2Main?.text = this[0]
            feature2Sub?.text = this[this.size - 1]
        }
    }
}

// Stand-in for IndicatorSeekBar's listener and SeekParams (seek bar library, not served by the registry).
package com.warkiz.widget

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)

    fun onStartTrackingTouch(seekBar: IndicatorSeekBar)

    fun onStopTrackingTouch(seekBar: IndicatorSeekBar)
}

/** The state a seek change reports: progress from 0 to 100, and whether the user moved the thumb. */
class SeekParams internal constructor(
    @JvmField val seekBar: IndicatorSeekBar,
    @JvmField val progress: Int,
    @JvmField val progressFloat: Float,
    @JvmField val fromUser: Boolean
)

package res

import editor.video.motion.fast.slow.R

/** The SeekView styleable and its attribute indices. */
object SeekViewStyleable {
    @JvmField val attrs: IntArray = R.styleable.SeekView
    const val gradientColors = R.styleable.SeekView_gradientColors
    const val trackColor = R.styleable.SeekView_trackColor
    const val value = R.styleable.SeekView_value
}

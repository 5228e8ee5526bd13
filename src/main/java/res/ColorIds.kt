package res

import editor.video.motion.fast.slow.R

/** Colour ids of the collage option items: each value is the R.color of the same name. */
object ColorIds {
    const val normal = R.color.normal
    const val selected = R.color.selected
}

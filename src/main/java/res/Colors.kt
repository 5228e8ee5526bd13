package res

import editor.video.motion.fast.slow.R

/** Colour ids of the photo collage: each value is the R.color of the same name. */
object Colors {
    const val editBorder = R.color.editBorder
}

package resources

import editor.video.motion.fast.slow.R

/** String ids of the collage editor: each value is the R.string of the same name. */
object CollageStringIds {
    const val color = R.string.color
    const val gradient = R.string.gradient
    const val gridTitle = R.string.gridTitle
    const val image = R.string.image
    const val ratioTitle = R.string.ratioTitle
    const val roundCorners = R.string.roundCorners
    const val spacing = R.string.spacing
}

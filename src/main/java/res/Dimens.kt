package res

import editor.video.motion.fast.slow.R

/** Dimension ids of the photo collage: each value is the R.dimen of the same name. */
object Dimens {
    const val toolbarPadding = R.dimen.toolbarPadding
}

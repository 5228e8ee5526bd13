package com.lordevio.ui.collage.enums

import editor.video.motion.fast.slow.R

/** The collage panel's tabs, each with its title. */
enum class CollageOption(val titleRes: Int) {
    COLOR(R.string.color),
    IMAGE(R.string.image),
    GRADIENT(R.string.gradient),
    ROUNDED_EDGES(R.string.roundCorners),
    DISTANCE(R.string.spacing)
}

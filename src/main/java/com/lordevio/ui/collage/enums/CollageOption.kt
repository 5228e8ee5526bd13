package com.lordevio.ui.collage.enums

import resources.CollageStringIds

/** The collage panel's tabs, each with its title. */
enum class CollageOption(val titleRes: Int) {
    COLOR(CollageStringIds.color),
    IMAGE(CollageStringIds.image),
    GRADIENT(CollageStringIds.gradient),
    ROUNDED_EDGES(CollageStringIds.roundCorners),
    DISTANCE(CollageStringIds.spacing)
}

package com.lordevio.ui.collage.enums

/** The two collage editor hints: pinch to zoom a cell, drag to swap two cells. */
enum class TutorialMode {
    TUTORIAL_ZOOM,
    TUTORIAL_SWAP;

    /** The preference key that records that this hint was seen. */
    val key: String get() = "collage_" + name.lowercase()
}

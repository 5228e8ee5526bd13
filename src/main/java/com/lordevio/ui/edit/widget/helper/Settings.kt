/*
 * Holds one shared Long constant, FRAME_DURATION, set to 2000.
 */
package com.lordevio.ui.edit.widget.helper

object Settings {
    const val FRAME_DURATION = 2000L
}

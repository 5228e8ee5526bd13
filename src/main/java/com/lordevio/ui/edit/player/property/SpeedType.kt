/*
 * Enumerates the two speed choices, Fast and Slow, with no extra data.
 */
package com.lordevio.ui.edit.player.property

enum class SpeedType {
    Fast,
    Slow
}

/*
 * Names the two playback speed choices, Fast and Slow.
 */
package com.lordevio.ui.edit.player.property

enum class PlaybackSpeed {
    Fast, Slow
}

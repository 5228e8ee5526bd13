/*
 * Callback that receives a playback position in milliseconds.
 */
package com.lordevio.ui.edit.player

interface OnPlaybackPositionListener {
    fun onPlaybackChange(positionMs: Long)
}

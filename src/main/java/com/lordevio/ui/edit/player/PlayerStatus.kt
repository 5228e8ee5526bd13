/*
 * Read-only view of a player's state, timing, progress and current source.
 */
package com.lordevio.ui.edit.player

interface PlayerStatus<out Source> {

    val state: BasePlayer.State

    val playWhenReady: Boolean

    val duration: Long

    val currentPosition: Long

    val progress: Float

    val source: Source?
}

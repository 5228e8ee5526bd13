package com.lordevio.ui.edit.player

/**
 * A player of one source of type T: the editor's composite player (app.edit.player.SourcePlayer)
 * reports state changes through PlaybackListener and takes positions either in milliseconds or as
 * a fraction of the whole. Its volume is the fraction of the whole already played.
 */
interface EPlayer<T> : SourcePlayer<T> {

    val appName: String
    val state: PlaybackState
    val playbackSpeed: Float
    val position: Long
    val duration: Long

    fun seekTo(position: Long)

    fun seekTo(position: Float)

    fun setSource(source: T)

    fun setPlaybackSpeed(value: Float)

    fun setVolume(value: Float)

    fun release()

    fun addListener(listener: PlaybackListener<T>)

    fun removeListener(listener: PlaybackListener<T>)

    fun rewind()

    fun pause()

    fun play()

    interface PlaybackListener<T> {

        fun onStateChanged(state: PlaybackState, source: T?, playWhenReady: Boolean)

        fun onError(error: Exception)
    }

    enum class PlaybackState {
        IDLE, BUFFERING, READY, ENDED, UNKNOWN
    }
}

/*
 * Declares a player contract over a generic source type that also acts as an ExoPlayer listener,
 * giving most callbacks empty defaults so implementers override only what they need. Playback is
 * driven through play, resume, pause, stop and restore and the mutable source, volume, speed, seek
 * and playWhenReady properties. Observers register a Listener to hear state changes and errors,
 * and the status property exposes a read-only PlayerStatus view of the same player.
 */
package com.lordevio.ui.edit.player

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks

interface BasePlayer<Source> : Player.Listener {

    val duration: Long
    val state: State
    val isReady: Boolean
    val agent: String

    val currentPosition: Long

    var source: Source?

    var volume: Float

    var speed: Float

    var playWhenReady: Boolean

    /**
     * The status view reports this value as its progress.
     */
    var seek: Float

    fun play()

    fun resume()

    fun stop()

    fun pause()

    fun restore()

    fun addListener(listener: Listener<Source>)

    fun removeListener(listener: Listener<Source>)

    fun onSeekProcessed() {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    override fun onPlayerError(error: PlaybackException) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    /**
     * Builds a new object on each read, but its getters query the player on every access, so a
     * held status keeps reflecting later changes rather than a frozen copy.
     */
    val status: PlayerStatus<Source>
        get() = object : PlayerStatus<Source> {

            override val state: State
                get() = this@BasePlayer.state

            override val playWhenReady: Boolean
                get() = this@BasePlayer.playWhenReady

            override val duration: Long
                get() = this@BasePlayer.duration

            override val currentPosition: Long
                get() = this@BasePlayer.currentPosition

            override val progress: Float
                get() = this@BasePlayer.seek

            override val source: Source?
                get() = this@BasePlayer.source
        }

    enum class State {
        IDLE, BUFFERING, READY, ENDED, UNKNOWN
    }

    /**
     * Because Source is contravariant here, a listener written for a supertype of Source can be
     * registered with this player.
     */
    interface Listener<in Source> {
        fun onStateChanged(state: State, track: Source?, playWhenReady: Boolean)
        fun onError(e: Exception?)
    }

}

/*
 * Defines a player contract over a generic source type that extends the ExoPlayer listener with
 * empty defaults for timeline, track, loading, repeat, shuffle and parameter callbacks, so
 * implementers override only what they use; it also nests its own playback listener and state
 * enum.
 */
package com.lordevio.ui.edit.player

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Tracks
import app.edit.player.PlayerSource

interface SourcePlayer<Source> : Player.Listener {
    /**
     * Returns an adapter whose properties read through to this player on every access, so it
     * reflects the live playing flag and source rather than a snapshot.
     */
    fun asPlayerSource(): PlayerSource<Source> = object : PlayerSource<Source> {
        override val isPlaying: Boolean get() = this@SourcePlayer.isPlaying
        override val source: Source? get() = this@SourcePlayer.source
    }

    val volume: Float
    val source: Source?
    val isPlaying: Boolean
    val isReady: Boolean


    interface PlaybackListener<Source> {

        fun onStateChanged(state: PlaybackState, source: Source?, playWhenReady: Boolean)

        fun onError(error: Exception?)
    }

    override fun onLoadingChanged(isLoading: Boolean) = Unit

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

    override fun onRepeatModeChanged(repeatMode: Int) = Unit

    fun onSeekProcessed() = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int
    ) = Unit

    override fun onTracksChanged(
        tracks: Tracks
    ) = Unit

    enum class PlaybackState {
        IDLE, BUFFERING, READY, ENDED, UNKNOWN
    }
}

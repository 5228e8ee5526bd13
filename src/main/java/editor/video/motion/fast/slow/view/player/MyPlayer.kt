package editor.video.motion.fast.slow.view.player

import android.net.Uri

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * Standard interface of media player.
 *
 * @param PlayerImpl real player implementation (MediaPlayer, ExoPlayer, etc).
 */
interface MyPlayer<PlayerImpl, Source> : Player.EventListener {

    /** Instance of current player. */
    val player: PlayerImpl
    /**
     * Position as a fraction of the duration. ImplPlayer clamps it to 0..1.
     */
    var seek: Float
    var volume: Float
    /**
     * Playback rate multiplier. ImplPlayer keeps the current pitch when it changes.
     */
    var speed: Float
    fun play()
    fun resume()
    fun pause()
    fun stop()
    /**
     * Re-prepares the current source and starts again from the beginning.
     */
    fun restore()


    /**
     * Returns the agent information

     * @return user agent string
     */
    val agent: String

    /** Player status. */
    val status: PlayerStatus<Source>

    /** Source track.  */
    var source: Source?

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    /**
     * Default no-op bodies let implementations override only the ExoPlayer callbacks they need.
     */
    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}

    override fun onPlayerError(error: ExoPlaybackException?) {}

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onSeekProcessed() {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}

    interface PlayerStatus<out Source> {

        val state: State
        val isPlaying: Boolean
        val duration: Long
        val currentPosition: Long
        val playWhenReady: Boolean
        /**
         * The current position divided by the duration.
         */
        val progress: Float
        val source: Source?
    }

    /** Standard interface for player events listener.  */
    interface Listener {

        /**
         * Called when player state changed

         * @param state        player state
         * @param playWhenReady should player play when ready
         */
        fun onStateChanged(state: State, track: Uri?, playWhenReady: Boolean)

        /**
         * Called when error occurs in player

         * @param e error exception
         */
        fun onError(e: Exception?)

    }

    /**
     * ImplPlayer's mapping never produces PREPARING or DISABLED.
     */
    enum class State {
        IDLE,
        PREPARING,
        BUFFERING,
        READY,
        ENDED,
        DISABLED,
        UNKNOWN,
    }
}

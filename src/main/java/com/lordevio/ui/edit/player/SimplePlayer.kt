/*
 * Wraps an ExoPlayer instance behind BasePlayer, with subclasses supplying the media through
 * createFactory. Setting source builds and prepares a new MediaSource and leaves playback paused;
 * play and resume start it only once a source exists. ExoPlayer state callbacks go through
 * reportIfPlayerStateChanged, which turns raw playback states into BasePlayer.State and notifies
 * listeners only on a change. Duration, and so every seek fraction, is scaled by cutFactor.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import com.google.android.exoplayer2.PlaybackException
import app.edit.player.newExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import editor.video.motion.fast.slow.R
import java.util.concurrent.CopyOnWriteArrayList

abstract class SimplePlayer<T> constructor(
    val context: Context
) : BasePlayer<T> {

    /**
     * Declared above the init block so it is already built when init passes it to newExoPlayer.
     */
    val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * Multiplier on the summed timeline duration: 20000 ms with a factor of 0.5 reports 10000 ms,
     * and seek fractions then map into that shorter range.
     */
    var cutFactor = 1f
    private val tempWindow = Timeline.Window()
    private var lastReportedPlaybackState: Int = 0
    val player: SimpleExoPlayer
    private var lastReportedPlayWhenReady: Boolean = false
    private var mediaSource: MediaSource? = null

    /**
     * Copy-on-write, so each callback loop walks a snapshot and a listener can remove itself
     * inside onStateChanged or onError.
     */
    private val listeners = CopyOnWriteArrayList<BasePlayer.Listener<T>>()

    override var source: T? = null
        set(value) {
            field = value
            updateSources()
        }


    private var rendererBuildingState: Int = 0

    init {
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE
        lastReportedPlaybackState = Player.STATE_IDLE

        player = newExoPlayer(context, bandwidthMeter)
        // Registers this object for the ExoPlayer callbacks below, such as onPlayerStateChanged
        // and onPlayerError.
        player.addListener(this)
    }

    override fun restore() {
        // Acts only if a media source was prepared before; it then rebuilds it from the current
        // source and rewinds to the start.
        if (mediaSource != null) {
            updateSources()
            player.seekTo(0)
        }
    }


    private fun updateSources() {
        val source = createFactory()
        // When createFactory returns null, the previous mediaSource is kept and the player is not
        // prepared again, but playback is still paused.
        source?.also { mediaSource = it; player.prepare(it) }
        player.playWhenReady = false
    }


    override val duration: Long
        get() {
            val timeline = player.currentTimeline
            var duration = 0L
            if (timeline != null) {
                val windowCount = timeline.windowCount
                // Adds up every window, so a timeline with several windows reports their total
                // length; an empty timeline gives 0.
                for (i in 0 until windowCount) {
                    val window = timeline.getWindow(i, tempWindow)
                    duration += window.durationMs
                }
            }
            return (duration * cutFactor).toLong()
        }

    // The setter only stores the value; the getter always reads the live player position
    override var currentPosition: Long = 0L
        get() = player.currentPosition

    /**
     * The getter returns the position as a fraction of duration, which is NaN or infinite while
     * duration is 0; the setter clamps to 0..1 before scaling, so 1.5 on a 10000 ms duration seeks
     * to 10000 ms.
     */
    override var seek: Float
        get() = player.currentPosition.toFloat() / duration
        set(value) {
            player.seekTo((duration * when {
                value > 1 -> 1f
                value < 0 -> 0f
                else -> value
            }).toLong())
        }

    override var speed: Float
        get() = player.playbackParameters.speed
        set(value) {
            // Does nothing when the speed is unchanged, and keeps the current pitch when it does
            // change.
            if (player.playbackParameters.speed != value) {
                player.playbackParameters = PlaybackParameters(value, player.playbackParameters.pitch)
            }
        }

    override var volume: Float
        get() = player.volume
        set(volume) {
            player.volume = volume
        }

    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }

    override val isReady: Boolean
        get() = state == BasePlayer.State.READY || state == BasePlayer.State.ENDED

    override val state: BasePlayer.State
        get() = playerState(getPlaybackState())

    override fun play() {
        player.playWhenReady = source != null
    }

    override fun resume() {
        player.playWhenReady = source != null
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun stop() {
        // Releases the ExoPlayer, after which this instance cannot be prepared again.
        player.release()
    }

    override fun onPlayerError(e: PlaybackException) {
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE
        listeners.forEach { it.onError(e) }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        reportIfPlayerStateChanged()
    }

    private fun getPlaybackState(): Int {
        var playbackState = player.playbackState
        // Reports 2, ExoPlayer's STATE_BUFFERING value, while renderers are building, or are built
        // while the player is still idle.
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING
            || rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playbackState == Player.STATE_IDLE
        ) {
            playbackState = 2
        }
        return playbackState
    }

    private fun reportIfPlayerStateChanged() {
        val playWhenReady = player.playWhenReady
        val playbackState = getPlaybackState()
        // Listeners hear only when playWhenReady or the derived state differs from the last
        // report; with a null source nobody is told, but the new values are still stored.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            val state = playerState(playbackState)
            source?.also { onStateChanged(playWhenReady, it, state) }
            lastReportedPlayWhenReady = playWhenReady
            lastReportedPlaybackState = playbackState
        }
    }

    private fun playerState(playbackState: Int): BasePlayer.State {
        val state = when (playbackState) {
            Player.STATE_IDLE -> BasePlayer.State.IDLE

            Player.STATE_BUFFERING -> BasePlayer.State.BUFFERING

            Player.STATE_READY -> BasePlayer.State.READY

            Player.STATE_ENDED -> BasePlayer.State.ENDED
            else -> BasePlayer.State.UNKNOWN
        }
        return state
    }


    /**
     * The non-null assertion throws if getUserAgent returns null.
     */
    override val agent: String
        get() = Util.getUserAgent(context, context.getString(R.string.app_name))!!

    override fun addListener(listener: BasePlayer.Listener<T>) {
        if (!listeners.contains(listener)) listeners += listener
    }

    override fun removeListener(listener: BasePlayer.Listener<T>) {
        listeners -= listener
    }

    private fun onStateChanged(playWhenReady: Boolean, source: T, playerState: BasePlayer.State) {
        listeners.forEach {
            it.onStateChanged(playerState, source, playWhenReady)
        }
    }

    abstract fun createFactory(): MediaSource?

    companion object {
        private const val RENDERER_BUILDING_STATE_IDLE = 1

        private const val RENDERER_BUILDING_STATE_BUILDING = 2

        private const val RENDERER_BUILDING_STATE_BUILT = 3
    }

}

/*
 * Presents an ExoPlayer timeline of several windows to the editor as one continuous clip,
 * addressed either in milliseconds or as a 0..1 seek fraction. Assigning source builds a media
 * source and prepares the player paused. The position getter and setter sum window durations to
 * convert between a global position and a window index plus offset, passing each offset through
 * CurrentPositionCorrector. Play, pause, stop and seeks are forwarded to tracksPlayer. ExoPlayer
 * callbacks go through reportIfPlayerStateChanged, which drops repeated states before notifying
 * listeners; errors reach errorHandler first, then the listeners.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.util.SparseLongArray
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import app.edit.player.newExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import editor.video.motion.fast.slow.R
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

/**
 * Implements BasePlayer for SourceComposite sources and registers itself as the listener of its
 * own ExoPlayer.
 */
class VideoPlayer(private val context: Context) :
    BasePlayer<SourceComposite>, Player.Listener {
    private val bandwidthMeter: DefaultBandwidthMeter =
        DefaultBandwidthMeter.Builder(context).build()
    val tracksPlayer = TracksPlayer(context)
    private val positionCorrector = CurrentPositionCorrector()
    val player: SimpleExoPlayer
    val errorHandler: ErrorHandler
    val modifier: SpeedManager
    val interval: ProgressIntervalHandler
    /**
     * One Window instance is reused by every getWindow call; each call overwrites it, so a
     * window's fields must be read before the next call.
     */
    private val tempWindow: Timeline.Window = Timeline.Window()
    private var lastReportedPlayWhenReady: Boolean = false
    /**
     * Starts at 1, the same value as Player.STATE_IDLE, so an idle player is not reported as a
     * change.
     */
    private var lastReportedPlaybackState: Int = RENDERER_BUILDING_STATE_IDLE
    /**
     * The playbackState getter checks this value. While it is BUILDING it returns 2, which equals
     * Player.STATE_BUFFERING.
     */
    private var rendererBuildingState: Int = RENDERER_BUILDING_STATE_IDLE
    private val listeners: CopyOnWriteArrayList<BasePlayer.Listener<SourceComposite>> =
        CopyOnWriteArrayList()

    var apply = false

    var mute: Boolean = false
        set(value) {
            field = value
            // Every assignment, even one that repeats the current value, calls
            // tracksPlayer.interval with the current seek fraction.
            tracksPlayer.interval(seek, this)
        }

    override var source: SourceComposite? = null
        set(value) {
            // The error handler gets the new source before the field is assigned. The field must
            // be set before updateSources runs, because that method reads it.
            errorHandler.attemptSource = value
            field = value
            updateSources()
        }

    init {
        // The player is assigned and listened to before the helpers below receive this.
        player = newExoPlayer(context, bandwidthMeter)
        player.addListener(this)
        errorHandler = ErrorHandler(this)
        modifier = SpeedManager(context, this)
        interval = ProgressIntervalHandler(this)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun restore() {
        // Does nothing until a source exists. Otherwise it prepares the player again and rewinds
        // it to the start.
        if (source != null) {
            player.prepare()
            player.seekTo(0L)
        }
    }

    private fun updateSources() {
        // Recorded maximum positions belong to the previous source's windows, so they are dropped
        // first. A null source prepares nothing but still pauses the player.
        positionCorrector.clear()
        source?.createMediaSource(context, agent, bandwidthMeter)?.let { player.prepare(it) }
        player.playWhenReady = false
    }

    fun recordMute() {
        // A second recordMute before restoreMute would store true here and lose the earlier value.
        savedMute = mute
        mute = true
    }

    fun restoreMute() {
        mute = savedMute
    }

    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }

    override val duration: Long
        get() {
            val timeline = player.currentTimeline
            val windowIndex = player.currentWindowIndex

            return if (windowIndex != C.INDEX_UNSET) {
                if (timeline == null) 0L
                else {
                    var duration = 0L
                    var unknownClip = false
                    // The total is the sum of all window durations; for example, windows of 4000
                    // and 6000 ms give 10000.
                    for (i in 0 until timeline.windowCount) {
                        val window = timeline.getWindow(i, tempWindow)
                        if (window.durationMs == C.TIME_UNSET) {
                            unknownClip = true
                        }
                        duration += window.durationMs
                    }
                    // A window with unknown length (C.TIME_UNSET) makes the sum unusable, so the
                    // source's own total replaces it when a source is set.
                    if (unknownClip && source != null) {
                        duration = source!!.totalDuration
                    }
                    duration
                }
            } else 0L
        }
    override var currentPosition: Long
        get() = when {
            // Both READY and ENDED count as ready, so the position is still reported after
            // playback ends.
            !isReady -> 0L
            else -> {
                val timeline = player.currentTimeline
                val windowIndex = player.currentWindowIndex
                if (windowIndex != C.INDEX_UNSET && timeline.windowCount != 0) {
                    val window = timeline.getWindow(windowIndex, tempWindow)

                    // The offset inside the current window is rescaled into that window's reported
                    // duration. The durations of earlier windows are then added. For example, with
                    // windows of 4000 and 6000 ms, window 1 at 2500 ms gives 6500, capped at the
                    // 10000 total.
                    var position = positionCorrector.correctPositionOutside(
                        windowIndex,
                        window.durationMs,
                        player.currentPosition
                    )

                    var duration = 0L

                    for (i in 0 until timeline.windowCount) {
                        val w = timeline.getWindow(i, tempWindow)
                        duration += w.durationMs
                        if (i < windowIndex) {
                            position += w.durationMs
                        }
                    }

                    min(position, duration)
                } else source?.totalDuration ?: 0L
            }
        }
        set(value) {
            val timeline = player.currentTimeline ?: return
            var duration = 0L

            for (i in 0 until timeline.windowCount) {
                val window = timeline.getWindow(i, tempWindow)
                val windowDuration = window.durationMs
                val phantomDuration = duration + windowDuration
                // Picks the first window whose range holds the value, so a value on a boundary
                // stays in the earlier window. For example, 4000 lands in window 0 at 4000. A
                // value past the total matches no window and nothing is seeked.
                if (duration <= value && phantomDuration >= value) {
                    val position = positionCorrector.correctPositionInside(
                        i,
                        windowDuration,
                        value - duration
                    )
                    player.seekTo(i, position)
                    val fraq = this.duration
                    if (tracksPlayer.hasPlayers()) {
                        // A total duration of 0 sends fraction 0 to the tracks.
                        tracksPlayer.seek(if (fraq != 0L) value / fraq.toFloat() else 0.0f)
                    }
                    break
                }
                duration = phantomDuration
            }
        }
    override var seek: Float
        get() = (this.currentPosition / this.duration.toFloat())
        set(value) {
            apply = false
            // Clamps the value to 0..1; for example, 1.3 becomes 1.0, which seeks to the full
            // duration.
            val v = when {
                value > 1 -> 1.0f
                value < 0 -> 0.0f
                else -> value
            }

            currentPosition = (duration * v).toLong()
            tracksPlayer.seek(v)
        }

    fun updateTracksSeek() {
        // Seeks the tracks to the main player's current fraction.
        tracksPlayer.seek(seek)
    }

    override var speed: Float
        get() = player.playbackParameters!!.speed
        set(value) = run {
            val param = player.playbackParameters!!
            // Creates new parameters only when the speed differs, and keeps the current pitch.
            if (param.speed != value) player.playbackParameters =
                PlaybackParameters(value, param.pitch)
        }
    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) = run { player.playWhenReady = value }

    override val isReady: Boolean get() = (state == BasePlayer.State.READY) || state == BasePlayer.State.ENDED

    override val state: BasePlayer.State get() = playerState(playbackState)


    override fun play() {
        player.playWhenReady = true
        tracksPlayer.play()
    }

    override fun resume() {
        player.playWhenReady = true
        tracksPlayer.resume()
    }

    override fun pause() {
        player.playWhenReady = false
        tracksPlayer.pause()
    }

    override fun stop() {
        // Releases the ExoPlayer itself, not just pausing it.
        player.release()
        tracksPlayer.stop()
    }

    override fun onPlayerError(error: PlaybackException) {
        // Resets the renderer state so the next state report is not held at buffering. The error
        // handler acts before any listener hears of the error.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE
        errorHandler.handleError(error)
        for (listener in listeners) {
            listener.onError(error)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The callback arguments are ignored, and the current values are read back from the
        // player.
        reportIfPlayerStateChanged()
    }

    // Reports buffering while renderers are still being built
    private val playbackState: Int
        get() {
            val playerState = player.playbackState
            return if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING || rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == Player.STATE_IDLE) {
                RENDERER_BUILDING_STATE_BUILDING
            } else playerState
        }

    private fun reportIfPlayerStateChanged() {
        val playWhenReady = player.playWhenReady
        val playbackState = this.playbackState
        // Listeners are notified only when play-when-ready or the state differs from the last
        // report.
        if (this.lastReportedPlayWhenReady != playWhenReady || this.lastReportedPlaybackState != playbackState) {
            val state = playerState(playbackState)
            source?.let {
                onStateChanged(playWhenReady, it, state)
            }
            this.lastReportedPlayWhenReady = playWhenReady
            this.lastReportedPlaybackState = playbackState
        }
    }

    /**
     * Any value other than the four Player states maps to UNKNOWN.
     */
    private fun playerState(playbackState: Int): BasePlayer.State {
        return when (playbackState) {
            Player.STATE_IDLE -> BasePlayer.State.IDLE
            Player.STATE_BUFFERING -> BasePlayer.State.BUFFERING
            Player.STATE_READY -> BasePlayer.State.READY
            Player.STATE_ENDED -> BasePlayer.State.ENDED

            else -> BasePlayer.State.UNKNOWN
        }
    }

    fun setRepeatMode(repeatMode: Int) {
        player.repeatMode = repeatMode
    }

    override val agent: String get() =
        Util.getUserAgent(context, context.getString(R.string.app_name))

    override fun addListener(listener: BasePlayer.Listener<SourceComposite>) {
        // Duplicates are ignored. The copy-on-write list lets a listener remove itself while being
        // notified.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: BasePlayer.Listener<SourceComposite>) {
        listeners.remove(listener)
    }

    private fun onStateChanged(
        playWhenReady: Boolean,
        source: SourceComposite,
        playerState: BasePlayer.State
    ) {
        for (listener in listeners) {
            listener.onStateChanged(playerState, source, playWhenReady)
        }
    }

    /**
     * Holds the mute value between recordMute and restoreMute.
     */
    var savedMute: Boolean = false

    /**
     * Remembers the largest position seen per window and rescales positions
     * when it exceeds the window's reported duration.
     */
    class CurrentPositionCorrector {
        private val positions = SparseLongArray()

        fun clear() {
            positions.clear()
        }

        /**
         * Converts a requested offset into the player's scale. With a 4000 ms window, a recorded
         * maximum of 5000 and a request of 2000, it returns round(5000/4000·2000) = 2500. The
         * request itself can raise the maximum.
         */
        fun correctPositionInside(index: Int, duration: Long, position: Long): Long {

            // SparseLongArray returns 0 for a window that has not been seen yet.
            var originPosition = positions[index]
            if (originPosition < position) {
                positions.put(index, position)
                originPosition = position
            }
            return if (originPosition > duration) {
                Math.round(originPosition / duration.toDouble() * position.toDouble())
            } else position
        }

        /**
         * Inverse of correctPositionInside. A player offset of 2500 with a maximum of 5000 in a
         * 4000 ms window gives round(4000/5000·2500) = 2000.
         */
        fun correctPositionOutside(index: Int, duration: Long, position: Long): Long {

            var originPosition = positions[index]
            if (originPosition < position) {
                positions.put(index, position)
                originPosition = position
            }
            return if (originPosition > duration) {
                Math.round(duration / originPosition.toDouble() * position.toDouble())
            } else position
        }
    }

    companion object {
        /**
         * These values 1, 2 and 3 coincide with Player.STATE_IDLE, STATE_BUFFERING and
         * STATE_READY, which playerState relies on.
         */
        private const val RENDERER_BUILDING_STATE_IDLE = 1
        private const val RENDERER_BUILDING_STATE_BUILDING = 2
        private const val RENDERER_BUILDING_STATE_BUILT = 3
    }
}

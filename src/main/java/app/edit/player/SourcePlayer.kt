/*
 * Drives an ExoPlayer over a SourceComposite whose windows are treated as one continuous timeline.
 * Positions and durations are summed across windows, seeks are split back into a window and an
 * offset, and trackOffsets rescales positions inside each window. The player registers itself as
 * the ExoPlayer's listener, and each state callback runs updateState, which reports changes to the
 * PlaybackListeners. Play, pause, seek and release are mirrored onto progressController.
 */
package app.edit.player

import android.content.Context
import android.util.SparseLongArray
import com.lordevio.ui.edit.player.EPlayer
import com.lordevio.ui.edit.player.SourceComposite
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import editor.video.motion.fast.slow.R
import java.util.concurrent.CopyOnWriteArrayList

class SourcePlayer(private val context: Context) : EPlayer<SourceComposite> {

    companion object {
        /**
         * These are compared directly with exoPlayer.playbackState, so they must keep the player's
         * own state numbering.
         */
        private const val STATE_IDLE = 1
        private const val STATE_BUFFERING = 2
        private const val STATE_READY = 3
        private const val STATE_ENDED = 4

        // Window duration reported while it is not known
        private const val TIME_UNSET = -9223372036854775807L
    }

    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

    override val appName: String
        get() = Util.getUserAgent(context, context.getString(R.string.app_name))

    override val state: EPlayer.PlaybackState
        get() = mapPlaybackState(computePlaybackState())

    val exoPlayer: SimpleExoPlayer = createDefaultPlayer()

    val progressController = TrackController(context)
    val volumeController = SpeedController(context, this)
    val positionController = VolumeHandler(this)
    val analytics = PlayerRetryHandler(this)
    override val playbackSpeed: Float get() = exoPlayer.playbackParameters.speed
    val isAutoPlay get() = autoPlay

    override val source: SourceComposite?
        get() = this.composite

    /**
     * Timeline-wide position in ms, or 0 until ready. The in-window position is unscaled by
     * trackOffsets, the durations of all earlier windows are added, and the result is capped at
     * the sum of all windows. Example: windows of 4000 and 6000 ms, current window 1, unscaled
     * 1500 → 5500, under the 10000 cap. With no current window or no windows it falls back to the
     * source's totalDuration, then 0.
     */
    override val position: Long
        get() = (
            if (isReady) {
                // Reading the position also records it in trackOffsets, since unscalePosition
                // stores each window's largest position.
                exoPlayer.currentTimeline.let { timeline ->
                    (exoPlayer.currentMediaItemIndex).takeIf { it != -1 }
                        ?.takeIf { timeline.windowCount != 0 }
                        ?.let { window ->
                            trackOffsets.unscalePosition(
                                window,
                                timeline.getWindow(window, this@SourcePlayer.window).durationMs,
                                exoPlayer.currentPosition
                            ).let { windowPosition ->
                                var position = windowPosition
                                var windowOffset = 0L
                                repeat(timeline.windowCount) { index ->
                                    timeline.getWindow(index, this@SourcePlayer.window).durationMs.let { duration ->
                                        windowOffset += duration
                                        if (index < window) position += duration
                                    }
                                }
                                minOf(position, windowOffset)
                            }
                        }
                        ?: source?.totalDuration ?: 0L
                }
            } else {
                0L
            }
            )

    /**
     * Sum of all window durations, or 0 when there is no current item. If any window reports
     * TIME_UNSET, the sum is dropped and the source's totalDuration is used instead; the sum is
     * used only when there is no source.
     */
    override val duration: Long
        get() {
            val timeline = exoPlayer.currentTimeline
            if (exoPlayer.currentMediaItemIndex == -1) return 0L
            var unknownDuration = false
            val totalDuration = timeline?.let {
                (0 until it.windowCount).fold(0L) { duration, window ->
                    var duration1 = duration
                    it.getWindow(window, this@SourcePlayer.window).durationMs.let { windowDuration ->
                        if (windowDuration == TIME_UNSET) unknownDuration = true
                        duration1 += windowDuration
                    }
                    duration1
                }
            } ?: 0L
            return if (unknownDuration) source?.totalDuration ?: totalDuration else totalDuration
        }

    /**
     * Playback progress as a fraction, position / duration: 5500 of 10000 gives 0.55.
     */
    override val volume: Float
        get() = position.toFloat() / duration

    override val isPlaying: Boolean
        get() = exoPlayer.playWhenReady

    /**
     * ENDED counts as ready, so position is still computed after playback finishes.
     */
    override val isReady: Boolean
        get() = state == EPlayer.PlaybackState.READY || state == EPlayer.PlaybackState.ENDED

    private val trackOffsets = WindowOffsets()

    private var composite: SourceComposite? = null

    private var autoPlay: Boolean = false

    private var savedAutoPlay: Boolean = false

    /**
     * Last values sent to listeners; updateState notifies only when one of them changes.
     */
    private var lastReady: Boolean = false

    private var lastState: Int = STATE_IDLE

    private var stateOverride: Int = STATE_IDLE

    private val listeners: CopyOnWriteArrayList<EPlayer.PlaybackListener<SourceComposite>> =
        CopyOnWriteArrayList()

    private val window = Timeline.Window()

    /**
     * Offsets are cleared before the new media is prepared. playWhenReady is then forced off, so a
     * new source always starts paused; with no source nothing is prepared, but playback is still
     * paused.
     */
    private fun prepareSource() {
        trackOffsets.clear()
        source?.createMediaSource(context, appName, bandwidthMeter)
            ?.also(exoPlayer::prepare)
        exoPlayer.playWhenReady = false
    }

    private fun createDefaultPlayer(): SimpleExoPlayer {
        return newExoPlayer(context, bandwidthMeter)
            .apply {
                addListener(this@SourcePlayer)
            }
    }

    /**
     * Reports buffering when the override is BUFFERING, or when it is READY while the player
     * itself is idle. Otherwise it passes the player's state through. Because && binds tighter
     * than ||, the idle check applies only to the READY case.
     */
    private fun computePlaybackState() =
        exoPlayer.playbackState.let {
            if (stateOverride == STATE_BUFFERING || (stateOverride == STATE_READY) && it == STATE_IDLE) {
                STATE_BUFFERING
            } else {
                it
            }
        }

    private fun notifyListeners(
        isPlaying: Boolean,
        source: SourceComposite?,
        state: EPlayer.PlaybackState
    ) {
        listeners.forEach { it.onStateChanged(state, source, isPlaying) }
    }

    private fun mapPlaybackState(state: Int): EPlayer.PlaybackState = when (state) {
        STATE_BUFFERING -> EPlayer.PlaybackState.BUFFERING
        STATE_IDLE -> EPlayer.PlaybackState.IDLE
        STATE_READY -> EPlayer.PlaybackState.READY
        STATE_ENDED -> EPlayer.PlaybackState.ENDED
        else -> EPlayer.PlaybackState.UNKNOWN
    }

    /**
     * lastReady and lastState are updated even without a source, so a change that happened then is
     * not reported later.
     */
    private fun updateState() {
        val isPlaying = exoPlayer.playWhenReady
        val newPlaybackState = computePlaybackState()

        if (this.lastReady != isPlaying || this.lastState != newPlaybackState) {
            val newState = mapPlaybackState(newPlaybackState)
            if (source != null) {
                notifyListeners(isPlaying, source, newState)
            }
            this.lastReady = isPlaying
            this.lastState = newPlaybackState
        }
    }

    /**
     * The override is cleared first, so state reads inside the handlers see the player's own
     * state. Then analytics handles the error, and after that the listeners get onError.
     */
    override fun onPlayerError(error: PlaybackException) {
        stateOverride = STATE_IDLE
        analytics.handleError(error)
        listeners.forEach { it.onError(error) }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        updateState()
    }

    fun restoreAutoPlay() {
        setAutoPlay(savedAutoPlay)
    }

    /**
     * Walks windows in order, and the first window whose range [start, start + duration] holds the
     * position wins. A position exactly on a boundary therefore lands at the end of the earlier
     * window. Example: windows 4000 and 6000, position 5000 → window 1, offset 1000, which
     * scalePosition may then stretch. A position past the last window seeks nothing.
     */
    override fun seekTo(position: Long) {
        exoPlayer.currentTimeline?.let { timeline ->
            var windowStart = 0L
            repeat(timeline.windowCount) { index ->
                timeline.getWindow(index, window).durationMs.let { duration ->
                    (windowStart + duration).let {
                        if (windowStart <= position && position <= it) {
                            trackOffsets.scalePosition(
                                index,
                                duration,
                                position - windowStart
                            )
                                .let { window ->
                                    exoPlayer.seekTo(index, window)
                                    val totalDuration = this.duration
                                    if (progressController.hasTracks) {
                                        progressController.seekTracks(
                                            if (totalDuration != 0L) position.toFloat() / totalDuration else 0f
                                        )
                                    }
                                }
                            return
                        } else {
                            windowStart = it
                        }
                    }
                }
            }
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        this.progressController.applyAtPosition(volume, this)
    }

    fun setRepeatMode(mode: Int) {
        exoPlayer.repeatMode = mode
    }

    /**
     * Clamps to 0..1, converts to ms through the timeline duration and seeks: 0.25 of 10000 →
     * 2500. The tracks then get the clamped fraction again, here without the hasTracks check.
     */
    override fun seekTo(position: Float) {
        position
            .coerceAtMost(1f)
            .coerceAtLeast(0f)
            .let { convertedPosition ->
                this.seekTo((this.duration * convertedPosition).toLong())
                progressController.seekTracks(convertedPosition)
            }
    }

    override fun setSource(source: SourceComposite) {
        this.analytics.setSource(source)
        this.composite = source

        prepareSource()
    }

    override fun setPlaybackSpeed(value: Float) {
        if (exoPlayer.playbackParameters.speed != value) {
            exoPlayer.playbackParameters =
                PlaybackParameters(
                    value,
                    exoPlayer.playbackParameters.pitch
                )
        }
    }

    override fun setVolume(value: Float) {
        exoPlayer.volume = value
    }

    override fun release() {
        exoPlayer.release()
        progressController.releaseAll()
    }

    fun updateProgress() {
        progressController.seekTracks(volume)
    }

    override fun addListener(listener: EPlayer.PlaybackListener<SourceComposite>) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: EPlayer.PlaybackListener<SourceComposite>) {
        listeners.remove(listener)
    }

    /**
     * Re-prepares the current media and seeks to the start, keeping the current playWhenReady.
     */
    override fun rewind() {
        if (source != null) {
            exoPlayer.prepare()
            exoPlayer.seekTo(0)
        }
    }

    override fun pause() {
        exoPlayer.playWhenReady = false
        progressController.pauseAll()
    }

    override fun play() {
        exoPlayer.playWhenReady = true
        progressController.playAll()
    }

    /**
     * Saves the current flag and then forces autoplay on. Calling this twice before
     * restoreAutoPlay overwrites the saved value with true.
     */
    fun restoreAutoPlayState() {
        savedAutoPlay = autoPlay
        setAutoPlay(true)
    }

    // Remembers the furthest position reached in each window and rescales positions by it
    class WindowOffsets {

        /**
         * Largest position seen per window index; a window with no entry reads as 0.
         */
        private val offsets = SparseLongArray()

        fun clear() {
            offsets.clear()
        }

        /**
         * Records position as the window's maximum if it is larger, then stretches it by max /
         * duration when the maximum exceeds duration. Example: duration 1000, max 1500, position
         * 800 → round(1.5 × 800) = 1200. Otherwise the position passes through unchanged.
         */
        fun scalePosition(window: Int, duration: Long, position: Long): Long {
            var offset = offsets[window]

            if (offset < position) {
                offsets.put(
                    window,
                    position
                )
                offset = position
            }

            return if (offset > duration) {
                Math.round(offset / duration.toDouble() * position)
            } else {
                position
            }
        }

        /**
         * Inverse of scalePosition: it also records the maximum, then shrinks by duration / max.
         * Example: duration 1000, max 1500, position 1200 → round(1000 / 1500 × 1200) = 800.
         */
        fun unscalePosition(window: Int, duration: Long, position: Long): Long {
            var offset = offsets[window]

            if (offset < position) {
                offsets.put(
                    window,
                    position
                )
                offset = position
            }

            return if (offset > duration) {
                Math.round(duration / offset.toDouble() * position)
            } else {
                position
            }
        }
    }
}

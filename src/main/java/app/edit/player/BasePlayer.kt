/*
 * Wraps an ExoPlayer instance for one media source of type T, with subclasses supplying the
 * MediaSource through createMediaSource. setMedia stores the source and prepares it paused, while
 * play, pause, seek and volume calls go straight to ExoPlayer. Raw ExoPlayer callbacks arrive
 * through the overrides at the bottom. updateState turns them into PlaybackState notifications,
 * which reach listeners only when playWhenReady or the state actually changes and a source is set.
 */
package app.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.SourcePlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import editor.video.motion.fast.slow.R
import java.util.concurrent.CopyOnWriteArrayList

abstract class BasePlayer<T>(val context: Context) : SourcePlayer<T> {

    val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

    var speed: Float = 1f

    /**
     * Property initializers run in declaration order, so bandwidthMeter must stay above this line
     * to be built before it is passed here.
     */
    val exoPlayer: SimpleExoPlayer = newExoPlayer(context, bandwidthMeter)

    final override var source: T? = null
        private set

    val appName: String get() = Util.getUserAgent(context, context.getString(R.string.app_name))

    private val timeline = Timeline.Window()

    init {
        // Registers this object so the onPlayer* overrides below receive ExoPlayer callbacks.
        exoPlayer.addListener(this)
    }

    /**
     * Together with mPlaybackState this starts at (false, 1), which mapState reads as IDLE, so the
     * first notification fires on the first change away from a paused idle player.
     */
    private var mLastPlayWhenReady: Boolean = false

    private var mPlaybackState = 1

    private var errorState = 1

    private fun prepareSource() {
        val mediaSource = createMediaSource()
        // When the subclass returns null nothing is prepared, but playWhenReady is still forced to
        // false.
        mediaSource?.let { exoPlayer.prepare(it) }
        exoPlayer.setPlayWhenReady(false)
    }

    /**
     * Copy-on-write lets a listener add or remove listeners from inside a callback without
     * breaking the ongoing iteration.
     */
    private val listeners = CopyOnWriteArrayList<SourcePlayer.PlaybackListener<T>>()

    fun addListener(listener: SourcePlayer.PlaybackListener<T>) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SourcePlayer.PlaybackListener<T>) {
        listeners.remove(listener)
    }

    fun pausePlayback() {
        exoPlayer.setPlayWhenReady(false)
    }

    fun play() {
        // Play is requested only when a source has been set; otherwise this pauses.
        exoPlayer.setPlayWhenReady(source != null)
    }

    fun prepare() {
        exoPlayer.release()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer.setPlayWhenReady(playWhenReady)
    }

    val currentPosition: Long
        get() = exoPlayer.currentPosition

    fun setVolume(volume: Float) {
        exoPlayer.volume = volume
    }

    /**
     * percent is a fraction of the speed-scaled duration, clamped to 0..1: with duration 10000,
     * 0.25 seeks to 2500 and 1.5 seeks to 10000.
     */
    fun seekTo(percent: Float) {
        val ratio = when {
            percent > 1F -> 1F
            percent < 0F -> 0F
            else -> percent
        }
        val positionMs = (duration * ratio).toLong()
        exoPlayer.seekTo(positionMs)
    }

    /**
     * Reflects the requested playWhenReady flag, so it is true while buffering too.
     */
    override val isPlaying: Boolean
        get() = exoPlayer.playWhenReady

    override val isReady
        get() = state == SourcePlayer.PlaybackState.READY || state == SourcePlayer.PlaybackState.ENDED

    /**
     * Sums the window durations of the current timeline, then scales by speed. Entries of
     * 3000 and 2000 at speed 2 give 10000.
     */
    val duration
        get() = (0 until exoPlayer.currentTimeline.windowCount).fold(0L) { acc, i ->
            acc + exoPlayer.currentTimeline.getWindow(i, timeline).durationMs
        }.let {
            (it * speed).toLong()
        }

    override val volume: Float
        get() = currentPosition.toFloat() / duration

    fun setMedia(media: T?) {
        this.source = media
        prepareSource()
    }

    abstract fun createMediaSource(): MediaSource?

    private fun computePlaybackState(playbackState: Int): Int {
        var ps = playbackState
        if (errorState == 2 || (errorState == 3 && playbackState == 1)) {
            ps = 2
        }
        return ps
    }

    private fun mapState(playbackState: Int): SourcePlayer.PlaybackState {
        return when (playbackState) {
            1 -> SourcePlayer.PlaybackState.IDLE
            2 -> SourcePlayer.PlaybackState.BUFFERING
            3 -> SourcePlayer.PlaybackState.READY
            4 -> SourcePlayer.PlaybackState.ENDED
            else -> SourcePlayer.PlaybackState.UNKNOWN
        }
    }

    val state
        get() = mapState(computePlaybackState(exoPlayer.playbackState))

    private fun notifyListeners(
        playWhenReady: Boolean,
        source: T,
        state: SourcePlayer.PlaybackState
    ) = listeners.forEach { it.onStateChanged(state, source, playWhenReady) }

    private fun updateState() {
        val playWhenReady = exoPlayer.playWhenReady
        val playbackState = computePlaybackState(exoPlayer.playbackState)
        // Notifies only when either value differs from the last seen pair. The pair is updated
        // even when source is null, so a change made before setMedia is not replayed later.
        if (mLastPlayWhenReady != playWhenReady || mPlaybackState != playbackState) {
            mapState(playbackState).also { state ->
                source?.also { source ->
                    notifyListeners(playWhenReady, source, state)
                }
            }
            mLastPlayWhenReady = playWhenReady
            mPlaybackState = playbackState
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        updateState()
    }

    override fun onPlayerError(error: PlaybackException) {
        errorState = 1
        listeners.forEach { it.onError(error) }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }
}

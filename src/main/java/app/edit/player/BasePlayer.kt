package app.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.SourcePlayer
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.e0_2
import com.google.android.exoplayer2.source.l_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import editor.video.motion.fast.slow.R
import id.f_2
import oe.n_2
import pe.h0_2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Subclasses supply the media for source through createMediaSource().
 */
abstract class BasePlayer<T>(val context: Context) : SourcePlayer<T> {

    val bandwidthMeter = n_2.b_2(context).a()

    var speed: Float = 1f

    val exoPlayer: d0_2 =
        com.google.android.exoplayer2.d_2.a(
            context, id.e_2(context), DefaultTrackSelector(com.google.android.exoplayer2.trackselection.a_2.d_2()),
            id.d_2(), null, bandwidthMeter
        )

    final override var source: T? = null
        private set

    /**
     * Throws if h0_2.L returns null.
     */
    val appName: String get() = h0_2.L(context, context.getString(R.string.app_name))!!

    private val timeline = e0_2.c_2()

    init {
        exoPlayer.p(this)
    }

    private var mLastPlayWhenReady: Boolean = false

    /**
     * 1 maps to IDLE, so the first move away from idle is reported.
     */
    private var mPlaybackState = 1

    /**
     * 2 makes state read BUFFERING. 3 does so only while the raw state is 1.
     */
    private var errorState = 1

    /**
     * A null media source leaves the player's source unchanged. Play-when-ready is cleared either
     * way, so a new source never starts by itself.
     */
    private fun prepareSource() {
        val mediaSource = createMediaSource()
        mediaSource?.let { exoPlayer.x0(it) }
        exoPlayer.w(false)
    }

    /**
     * Copy-on-write lets a listener add or remove itself inside a callback.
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
        exoPlayer.w(false)
    }

    fun play() {
        // Starts only when a source is set. Otherwise play-when-ready is cleared.
        exoPlayer.w(source != null)
    }

    fun prepare() {
        exoPlayer.c()
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer.w(playWhenReady)
    }

    val currentPosition: Long
        get() = exoPlayer.currentPosition

    fun setVolume(f: Float) {
        exoPlayer.G0(f)
    }

    fun seekTo(percent: Float) {
        // Clamped to 0..1, so 1.5 seeks to duration and -0.2 seeks to 0.
        val ratio = when {
            percent > 1F -> 1F
            percent < 0F -> 0F
            else -> percent
        }
        val positionMs = (duration * ratio).toLong()
        exoPlayer.W(positionMs)
    }

    override val isPlaying: Boolean
        get() = exoPlayer.b()

    override val isReady
        get() = state == SourcePlayer.PlaybackState.READY || state == SourcePlayer.PlaybackState.ENDED

    /**
     * Sums c() over every index of K(), or 0 when K() is null, then scales by speed. Entries of
     * 3000 and 2000 at speed 2 give 10000.
     */
    val duration
        get() = (0 until (exoPlayer.K()?.q() ?: 0)).fold(0L) { acc, i ->
            acc + exoPlayer.K()!!.n(i, timeline).c()
        }.let {
            (it * speed).toLong()
        }

    override val volume: Float
        get() = currentPosition.toFloat() / duration

    fun setMedia(media: T) {
        this.source = media
        prepareSource()
    }

    abstract fun createMediaSource(): l_2?

    private fun computePlaybackState(playbackState: Int): Int {
        var ps = playbackState
        // errorState overrides the raw state before mapping.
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
        get() = mapState(computePlaybackState(exoPlayer.A()))

    private fun notifyListeners(
        playWhenReady: Boolean,
        source: T,
        state: SourcePlayer.PlaybackState
    ) = listeners.forEach { it.onStateChanged(state, source, playWhenReady) }

    private fun updateState() {
        val playWhenReady = exoPlayer.b()
        val playbackState = computePlaybackState(exoPlayer.A())
        // Only a change in either value notifies, so repeated callbacks are dropped. The stored
        // pair updates even without a source, so that change is not replayed later.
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

    override fun onPlayerError(error: f_2?) {
        // Reset before listeners run, so they read the unforced state.
        errorState = 1
        listeners.forEach { it.onError(error) }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }
}

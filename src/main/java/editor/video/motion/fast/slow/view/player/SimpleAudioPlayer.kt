/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the MyPlayer interface to play a single Uri. Assigning
 * a new source builds a media source through ImplMediaSourceFactory and prepares the player
 * paused, so sound starts only when play or resume is called. The class registers itself as the
 * ExoPlayer listener. It compares each state callback against the last reported playWhenReady and
 * state pair, and passes real changes and errors on to every MyPlayer.Listener. status returns a
 * view that reads the player on each access rather than a snapshot.
 */
package editor.video.motion.fast.slow.view.player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.extensions.Media

import java.util.concurrent.CopyOnWriteArrayList

class SimpleAudioPlayer(private val context: Context) : MyPlayer<SimpleExoPlayer, Uri> {

    private var mediaSource: MediaSource? = null

    /**
     * The equality check stops the same Uri from being prepared twice; a null is stored, but
     * updateSources then returns early and the previously prepared media stays loaded.
     */
    override var source: Uri? = null
        set(value) {
            if (field != value) {
                field = value
                updateSources()
            }
        }

    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder().build()

    override val player: SimpleExoPlayer

    init {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        // Built in init because player is a val that must be assigned before this instance can
        // register itself as its listener.
        player = ExoPlayerFactory.newSimpleInstance(
                DefaultRenderersFactory(this.context),
                DefaultTrackSelector(trackSelectionFactory)
        )
        player.addListener(this)
    }

    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }

    /**
     * Acts only if a media source was built before, and it rebuilds from the current source rather
     * than reusing the cached one before rewinding to the start.
     */
    override fun restore() {
        if (mediaSource != null) {
            updateSources()
            player.seekTo(0)
        }
    }

    private fun updateSources() {
        val source = source ?: return
        val mediaSource = ImplMediaSourceFactory(context, agent, bandwidthMeter, source).createMediaSource()
        this.mediaSource = mediaSource
        player.prepare(mediaSource)
        // A freshly prepared source stays paused until play or resume sets playWhenReady.
        player.playWhenReady = false
    }

    /**
     * Position as a fraction of duration: 10000 ms of 40000 ms reads as 0.25.
     */
    override var seek: Float
        get() = player.currentPosition.toFloat() / player.duration
        set(value) {
            // Clamps into 0..1; with a 40000 ms duration, 1.3 seeks to 40000 and 0.25 seeks to
            // 10000.
            val seek = when {
                value > 1 -> 1f
                value < 0 -> 0f
                else -> value
            }
            player.seekTo((seek * player.duration).toLong())
        }

    override fun play() {
        // Starts playback only when a source exists; otherwise it forces playWhenReady to false.
        player.playWhenReady = source != null
    }

    override fun resume() {
        player.playWhenReady = source != null
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun stop() {
        // Releases the ExoPlayer's resources rather than only halting playback.
        player.release()
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        // The idle renderer state stops the playbackState getter from forcing buffering after a
        // failure.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE
        for (listener in listeners) {
            listener.onError(error)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = reportIfPlayerStateChanged()

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    /**
     * The last pair sent to listeners, used to drop repeated callbacks; both start at idle and
     * false.
     */
    private var lastReportedPlaybackState: Int = Player.STATE_IDLE
    private var lastReportedPlayWhenReady: Boolean = false

    /**
     * Translates ExoPlayer's int states; any other value becomes UNKNOWN.
     */
    private fun playerState(playbackState: Int) = when (playbackState) {
        Player.STATE_IDLE -> MyPlayer.State.IDLE
        Player.STATE_BUFFERING -> MyPlayer.State.BUFFERING
        Player.STATE_READY -> MyPlayer.State.READY
        Player.STATE_ENDED -> MyPlayer.State.ENDED
        else -> MyPlayer.State.UNKNOWN
    }

    private var rendererBuildingState = RENDERER_BUILDING_STATE_IDLE

    private val playbackState: Int
        get() {
            val playbackState = player.playbackState
            return if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING ||
                    (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playbackState == Player.STATE_IDLE)) {
                // Report as buffering while the renderers are being built,
                // or when they are built but the player is idle.
                Player.STATE_BUFFERING
            } else {
                playbackState
            }
        }

    private fun reportIfPlayerStateChanged() {
        val playWhenReady = player.playWhenReady
        val state = playbackState
        // A callback is passed on only if either value differs, so buffering followed by buffering
        // with the same playWhenReady is dropped.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != state) {
            val playerState = playerState(state)
            // Without a source nothing is sent, but the last reported values still update below,
            // so that change is not sent later either.
            source?.let {
                onStateChanged(playWhenReady, it, playerState)
            }
            lastReportedPlayWhenReady = playWhenReady
            lastReportedPlaybackState = state
        }
    }

    override val status: MyPlayer.PlayerStatus<Uri>
        get() = object : MyPlayer.PlayerStatus<Uri> {

            override val state: MyPlayer.State
                get() = playerState(playbackState)

            override val isPlaying: Boolean
                get() = player.playWhenReady

            override val duration: Long
                get() = player.duration.let { if (it == 0L && source != null) Media.duration(source!!) else it }

            override val currentPosition: Long get() = player.currentPosition

            // For example, 5000 ms of 20000 ms gives 0.25.
            override val progress: Float get() = currentPosition.toFloat() / duration

            override val playWhenReady: Boolean
                get() = player.playWhenReady

            override val source: Uri?
                get() = this@SimpleAudioPlayer.source
        }

    /**
     * Copy-on-write lets a listener add or remove itself while the loops below iterate, without a
     * ConcurrentModificationException.
     */
    private val listeners: CopyOnWriteArrayList<MyPlayer.Listener> = CopyOnWriteArrayList()

    override val agent: String
        get() = Util.getUserAgent(context, context.getString(R.string.app_name))

    override fun addListener(listener: MyPlayer.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MyPlayer.Listener) {
        listeners.remove(listener)
    }

    override var speed: Float
        get() = 1f
        set(value) {

        }

    private fun onStateChanged(playWhenReady: Boolean, source: Uri, playerState: MyPlayer.State) {
        for (listener in listeners) {
            listener.onStateChanged(playerState, source, playWhenReady)
        }
    }

    companion object {

        private const val RENDERER_BUILDING_STATE_IDLE = 1
        private const val RENDERER_BUILDING_STATE_BUILDING = 2
        private const val RENDERER_BUILDING_STATE_BUILT = 3
    }
}
